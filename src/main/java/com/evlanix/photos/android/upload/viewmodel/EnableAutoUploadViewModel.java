/*
 * Holds the upload manager, user repository and local data source for the enable-auto-upload
 * screen, and passes the network monitor on to BaseViewModel. The class adds no behaviour of its
 * own, and the screen reaches these collaborators directly through the public final fields.
 */
package com.evlanix.photos.android.upload.viewmodel;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;

import app.media2.LocalDataSource;

import app.upload.notify.FileUploadManager;

import app.user.repository.UserRepository;

/**
 * ViewModel for Enable Auto-Upload feature
 */
public final class EnableAutoUploadViewModel extends BaseViewModel {
    
    public final FileUploadManager uploadManager;
    public final UserRepository userRepository;
    public final LocalDataSource localDataSource;
    
    public EnableAutoUploadViewModel(
        NetworkMonitor networkMonitor,
        FileUploadManager fileUploadManager,
        UserRepository userRepo,
        LocalDataSource localDataSource
    ) {
        // Java requires super to run first, so BaseViewModel receives networkMonitor before it is
        // checked. Any null argument then throws before a field is assigned.
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(fileUploadManager, "fileUploadManager");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        Intrinsics.checkNotNullParameter(localDataSource, "localDataSource");
        this.uploadManager = fileUploadManager;
        this.userRepository = userRepo;
        this.localDataSource = localDataSource;
    }
    
}

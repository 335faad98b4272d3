/*
 * Holds the user repository and the local and remote media sources for the screens that share this
 * view model. On every construction it cancels all WorkManager work tagged for local or remote
 * media sync. Login success is reported through the remote source. The two public flags are plain
 * shared state for other code to set and read.
 */
package com.evlanix.photos.android.base.viewmodel;

import androidx.work.WorkManager;

import app.notification.FileDownloadManager;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import app.upload.notify.FileUploadManager;

import kotlin.jvm.internal.Intrinsics;

import app.media2.LocalDataSource;

import app.user.repository.UserRepository;

import app.remote.PhotosApi;

/**
 * ViewModel for the main screen. Cancels pending media sync work when created.
 */
public final class MainViewModel extends BaseViewModel {

    public final LocalDataSource localDataSource;

    public final PhotosApi remoteDataSource;

    public final UserRepository userRepository;

    /**
     * Set by the settings screen once its sign-out has started.
     */
    public boolean signOutCompleted;

    /**
     * Whether the settings screen shows its lock overlay while signing out.
     */
    public boolean lockUiShown;

    public MainViewModel(IDrivePhotosApp application, UserRepository userRepo, LocalDataSource localDataSource, PhotosApi remoteDataSource, FileDownloadManager fileDownloadManager, FileUploadManager fileUploadManager, NetworkMonitor networkMonitor) {
        super(networkMonitor);
        // Each dependency is checked before any field is set, so a missing one throws at once,
        // naming the parameter.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        Intrinsics.checkNotNullParameter(localDataSource, "localDataSource");
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        Intrinsics.checkNotNullParameter(fileDownloadManager, "fileDownloadManager");
        Intrinsics.checkNotNullParameter(fileUploadManager, "fileUploadManager");
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        this.userRepository = userRepo;
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
        // Cancelling by tag stops every queued or running request with that tag. A new instance
        // therefore starts with no sync work left from earlier, and the WorkManager instance comes
        // from the application passed in.
        WorkManager.getInstance(application).cancelAllWorkByTag("TAG_SYNC_LOCAL_MEDIA");
        WorkManager.getInstance(application).cancelAllWorkByTag("TAG_SYNC_REMOTE_MEDIA");
    }

    /**
     * Passes a fixed message, a fixed login page path and false to PhotosApi.saveSession, so the
     * recorded session entry is the same on every call.
     */
    public final void notifyLoginSucceeded() {
        this.remoteDataSource.saveSession("Login succeeded", "idrivee/appjsp/IDrivePhotos_Login_2fa.jsp", false);
    }
}

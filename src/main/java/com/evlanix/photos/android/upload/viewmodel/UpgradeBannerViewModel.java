package com.evlanix.photos.android.upload.viewmodel;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;

import q4.w_2;

import app.remote.RemoteDataSource;

import app.user.repository.UserRepository;

/**
 * ViewModel for the upgrade banner
 */
public final class UpgradeBannerViewModel extends BaseViewModel {
    
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final RemoteDataSource localDataSource;
    
    /**
     * Created with false, so the banner stays hidden until something sets it.
     */
    public final w_2<Boolean> bannerVisible = new w_2<>(false);
    /**
     * The state fields refer to the same objects as the fields above, not copies, so writes show
     * through both names.
     */
    public final w_2<Boolean> bannerVisibleState = bannerVisible;
    
    public final w_2<String> errorMessage = new w_2<>();
    public final w_2<String> errorMessageState = errorMessage;
    
    public UpgradeBannerViewModel(
        NetworkMonitor networkMonitor,
        UserRepository userRepo,
        RemoteDataSource localDataSource
    ) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepo;
        this.localDataSource = localDataSource;
    }

}

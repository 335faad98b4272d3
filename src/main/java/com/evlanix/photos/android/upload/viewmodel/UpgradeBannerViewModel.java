package com.evlanix.photos.android.upload.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;

import app.remote.RemoteDataSource;
import app.user.repository.UserRepository;

/**
 * The upgrade banner: shown for free plans; "upgrade now" fetches a desktop token (getToken) and
 * the screen opens the upgrade page with it.
 */
public final class UpgradeBannerViewModel extends BaseViewModel {

    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepository;
    public final RemoteDataSource remoteDataSource;

    /**
     * Drives the banner's visibility in the layout. Starts hidden.
     */
    public final MutableLiveData<Boolean> bannerVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> bannerVisibleState = bannerVisible;

    /**
     * The last error message; starts with no value.
     */
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessageState = errorMessage;

    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    /**
     * The desktop token of the upgrade page, once the server gave one.
     */
    public final MutableLiveData<String> tokenLiveData = new MutableLiveData<>();

    public UpgradeBannerViewModel(
        NetworkMonitor networkMonitor,
        UserRepository userRepository,
        RemoteDataSource remoteDataSource
    ) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepository, "userRepo");
        this.networkMonitor = networkMonitor;
        this.userRepository = userRepository;
        this.remoteDataSource = remoteDataSource;
    }

    public final void showErrorCode(String code) {
        errorMessage.setValue(code);
    }
}

package com.evlanix.photos.android.user.viewmodels;

import app.common.Resource;
import app.common.ValueHolder;

import app.remote.PhotosApi;

import app.user.repository.UserRepository;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.user.data.model.DedupDeviceResponse;

import m0.p1_2;

import q4.w_2;

import tl.l_2;

import yc.d_2;

public final class ValidateEncViewModel extends BaseViewModel {
    public final w_2<ValueHolder<Resource<DedupDeviceResponse>>> dedupLiveData = new w_2<>();
    public w_2 dedupSource = dedupLiveData;
    public final w_2<ValueHolder<Resource<CommonApiResponse>>> resultLiveData = new w_2<>();
    public w_2 resultSource = resultLiveData;
    public final PhotosApi remoteDataSource;
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final w_2<Boolean> loadingLiveData = new w_2<>(false);
    public final w_2 loadingSource = loadingLiveData;
    public p1_2 loadingState = (p1_2) d_2.B(false);
    /**
     * EncKeyChangedHandler writes this on each change and ValidateEncSubmitAction reads it on
     * submit. The empty initial value makes submit show the invalid-key toast.
     */
    public String encryptionKey = "";

    public ValidateEncViewModel(PhotosApi photosApi, NetworkMonitor networkMonitor, UserRepository userRepository) {
        super(networkMonitor);
        l_2.f(photosApi, "remoteDataSource");
        l_2.f(networkMonitor, "networkMonitor");
        l_2.f(userRepository, "userRepo");
        this.remoteDataSource = photosApi;
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepository;
    }

    /**
     * The two flags are set separately: loadingState follows isLoading, and loadingLiveData
     * follows showLoader.
     */
    public final void postLoading(boolean isLoading, boolean showLoader) {
        this.loadingState.setValue(Boolean.valueOf(isLoading));
        this.loadingLiveData.j(Boolean.valueOf(showLoader));
    }

    /**
     * The first branch replaces the server text "ENCRYPTION VALIDATION FAILED" with the
     * error_invalid_encryption_key string. The second, reached only when the first check fails,
     * swaps the error_min_encryption_key text for error_min_encryption_key_msg. Any other message
     * is posted unchanged.
     */
    public final void postError(String message) {
        if (l_2.a(message, "ENCRYPTION VALIDATION FAILED")) {
            IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
            message = companion.getAppContext().getString(R.string.error_invalid_encryption_key);
        } else {
            IDrivePhotosApp.Companion companion2 = IDrivePhotosApp.Companion;
            if (l_2.a(message, companion2.getAppContext().getString(R.string.error_min_encryption_key))) {
                IDrivePhotosApp.Companion companion3 = IDrivePhotosApp.Companion;
                message = companion3.getAppContext().getString(R.string.error_min_encryption_key_msg);
            }
        }
        l_2.e(message, "if(errorMessage == \"ENCR\u2026\n            errorMessage");
        this.resultLiveData.j(new ValueHolder<>(new Resource<>(2, null, message)));
    }
}

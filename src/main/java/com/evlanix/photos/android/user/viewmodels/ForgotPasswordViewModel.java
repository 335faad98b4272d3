package com.evlanix.photos.android.user.viewmodels;

import app.common.Resource;
import app.common.ValueHolder;

import app.remote.PhotosApi;

import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse;

import m0.p1_2;

import q4.w_2;

import tl.l_2;

import yc.d_2;

public final class ForgotPasswordViewModel extends BaseViewModel {
    public final w_2<ValueHolder<Resource<ForgotPasswordResponse>>> resultLiveData = new w_2<>();
    public w_2 resultSource = resultLiveData;
    public final PhotosApi remoteDataSource;
    public final UserRepository userRepo;
    public final w_2<Boolean> loadingLiveData = new w_2<>(false);
    public final w_2 loadingSource = loadingLiveData;
    public p1_2 loadingState = (p1_2) d_2.B(false);
    public String pendingValue = "";

    public ForgotPasswordViewModel(PhotosApi photosApi, NetworkMonitor networkMonitor, UserRepository userRepository) {
        super(networkMonitor);
        l_2.f(photosApi, "remoteDataSource");
        l_2.f(networkMonitor, "networkMonitor");
        l_2.f(userRepository, "userRepo");
        this.remoteDataSource = photosApi;
        this.userRepo = userRepository;
    }

    /**
     * This one is static and takes the model, unlike postLoading in the other view models.
     * loadingState gets isLoading while loadingLiveData gets showLoader, so the two flags can
     * differ.
     */
    public static final void postLoading(ForgotPasswordViewModel model, boolean isLoading, boolean showLoader) {
        model.loadingState.setValue(Boolean.valueOf(isLoading));
        model.loadingLiveData.j(Boolean.valueOf(showLoader));
    }

    /**
     * Writes to resultLiveData, which resultSource refers to at start. Reassigning resultSource
     * does not redirect these posts.
     */
    public static final void postError(ForgotPasswordViewModel model, String message) {
        model.resultLiveData.j(new ValueHolder<>(new Resource<>(2, null, message)));
    }
}

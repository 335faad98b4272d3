/*
 * View model for the forgot-password screen. It keeps the API and repository it was built with, a
 * result stream of ValueHolder-wrapped Resources, and loading flags in both LiveData and Compose
 * state. Its two helpers are static and take the model as their first argument.
 */
package com.evlanix.photos.android.user.viewmodels;

import app.common.Resource;
import app.common.ValueHolder;

import app.remote.PhotosApi;

import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;


public final class ForgotPasswordViewModel extends BaseViewModel {
    public final MutableLiveData<ValueHolder<Resource<ForgotPasswordResponse>>> resultLiveData = new MutableLiveData<>();
    /**
     * Raw-typed alias to the same object as resultLiveData, so values posted to one appear on the
     * other.
     */
    public MutableLiveData resultSource = resultLiveData;
    public final PhotosApi remoteDataSource;
    public final UserRepository userRepo;
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);
    public final MutableLiveData loadingSource = loadingLiveData;
    public MutableState loadingState = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    public String pendingValue = "";

    public ForgotPasswordViewModel(PhotosApi photosApi, NetworkMonitor networkMonitor, UserRepository userRepository) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(photosApi, "remoteDataSource");
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepository, "userRepo");
        this.remoteDataSource = photosApi;
        this.userRepo = userRepository;
    }

    /**
     * isLoading goes straight into the Compose state on the calling thread, while showLoader is
     * queued with postValue. The two flags can therefore differ for a moment, and the LiveData one
     * lands later on the main thread.
     */
    public static final void postLoading(ForgotPasswordViewModel model, boolean isLoading, boolean showLoader) {
        model.loadingState.setValue(Boolean.valueOf(isLoading));
        model.loadingLiveData.postValue(Boolean.valueOf(showLoader));
    }

    public static final void postError(ForgotPasswordViewModel model, String message) {
        // Errors are wrapped with status 2 and no data, each in a fresh ValueHolder.
        model.resultLiveData.postValue(new ValueHolder<>(new Resource<>(2, null, message)));
    }
}

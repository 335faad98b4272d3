/*
 * Encryption-key validation view model. It holds the key typed on the screen, a dedup-device
 * result stream and a general result stream, plus loading flags in LiveData and Compose state.
 * EncKeyChangedHandler writes encryptionKey. ValidateEncSubmitAction reads that key and
 * networkMonitor, then calls postLoading before launching the submission, or postError when
 * offline.
 */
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

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;


public final class ValidateEncViewModel extends BaseViewModel {
    public final MutableLiveData<ValueHolder<Resource<DedupDeviceResponse>>> dedupLiveData = new MutableLiveData<>();
    public MutableLiveData dedupSource = dedupLiveData;
    public final MutableLiveData<ValueHolder<Resource<CommonApiResponse>>> resultLiveData = new MutableLiveData<>();
    public MutableLiveData resultSource = resultLiveData;
    public final PhotosApi remoteDataSource;
    /**
     * Stored here as well as passed to the base class; ValidateEncSubmitAction reads connectivity
     * from this field.
     */
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);
    public final MutableLiveData loadingSource = loadingLiveData;
    public MutableState loadingState = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    /**
     * Starts empty, so submitting before any typing shows the invalid-key toast.
     */
    public String encryptionKey = "";

    public ValidateEncViewModel(PhotosApi photosApi, NetworkMonitor networkMonitor, UserRepository userRepository) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(photosApi, "remoteDataSource");
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepository, "userRepo");
        this.remoteDataSource = photosApi;
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepository;
    }

    public final void postLoading(boolean isLoading, boolean showLoader) {
        this.loadingState.setValue(Boolean.valueOf(isLoading));
        this.loadingLiveData.postValue(Boolean.valueOf(showLoader));
    }

    public final void postError(String message) {
        // The exact text "ENCRYPTION VALIDATION FAILED" is swapped for the localized invalid-key
        // string.
        if (Intrinsics.areEqual(message, "ENCRYPTION VALIDATION FAILED")) {
            IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
            message = companion.getAppContext().getString(R.string.error_invalid_encryption_key);
        } else {
            IDrivePhotosApp.Companion companion2 = IDrivePhotosApp.Companion;
            // A message equal to the error_min_encryption_key text is replaced by
            // error_min_encryption_key_msg; any other message passes through unchanged.
            if (Intrinsics.areEqual(message, companion2.getAppContext().getString(R.string.error_min_encryption_key))) {
                IDrivePhotosApp.Companion companion3 = IDrivePhotosApp.Companion;
                message = companion3.getAppContext().getString(R.string.error_min_encryption_key_msg);
            }
        }
        // A null message matches neither case and fails this Kotlin null check with an exception
        // before anything is posted.
        Intrinsics.checkNotNullExpressionValue(message, "if(errorMessage == \"ENCR\u2026\n            errorMessage");
        // Posted as status 2 with no data, the same shape the other view models use.
        this.resultLiveData.postValue(new ValueHolder<>(new Resource<>(2, null, message)));
    }
}

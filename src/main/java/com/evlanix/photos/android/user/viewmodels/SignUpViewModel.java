/*
 * Sign-up view model that keeps its API, network monitor and repository and exposes results and
 * loading flags as LiveData with Compose mirrors. It holds the typed email and password in plain
 * fields and an integer Compose state starting at 0. It also offers collapseRepeats, a pure string
 * helper that touches no state.
 */
package com.evlanix.photos.android.user.viewmodels;

import app.common.Resource;
import app.common.ValueHolder;

import app.remote.PhotosApi;

import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.user.data.model.LoginResponse;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;


public final class SignUpViewModel extends BaseViewModel {
    public final MutableLiveData<ValueHolder<Resource<LoginResponse>>> resultLiveData = new MutableLiveData<>();
    /**
     * Same object as resultLiveData, exposed under a raw type.
     */
    public MutableLiveData resultSource = resultLiveData;
    public final PhotosApi remoteDataSource;
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);
    public final MutableLiveData loadingSource = loadingLiveData;
    public MutableState loadingState = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    public String pendingEmail = "";
    public String pendingPassword = "";
    public MutableState retryCount = SnapshotStateKt.mutableStateOf(0, SnapshotStateKt.structuralEqualityPolicy());

    public SignUpViewModel(PhotosApi photosApi, NetworkMonitor networkMonitor, UserRepository userRepository) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(photosApi, "remoteDataSource");
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepository, "userRepo");
        this.remoteDataSource = photosApi;
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepository;
    }

    /**
     * isLoading is set synchronously on the Compose state, while showLoader is queued to the
     * LiveData with postValue.
     */
    public final void postLoading(boolean isLoading, boolean showLoader) {
        this.loadingState.setValue(Boolean.valueOf(isLoading));
        this.loadingLiveData.postValue(Boolean.valueOf(showLoader));
    }

    public final void postError(String message) {
        this.resultLiveData.postValue(new ValueHolder<>(new Resource<>(2, null, message)));
    }

    /**
     * Drops every block of size chars that is immediately followed by an identical block, keeping
     * only the last copy. For size 2, "ababc" becomes "abc"; for size 1, "aaa" becomes "a".
     */
    public final String collapseRepeats(int size, String text) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            // A block of `size` chars is skipped when the next `size` chars repeat it.
            boolean repeated = true;
            int offset = 0;
            for (; offset < size; offset++) {
                int ahead = index + offset + size;
                // Fewer than size chars remain after the block, so it cannot be a repeat and is
                // kept.
                if (ahead >= text.length()) {
                    break;
                }
                char current = text.charAt(index + offset);
                char next = text.charAt(ahead);
                // Once one pair differs, repeated stays false for the rest of the block.
                if (repeated && current == next) {
                    repeated = true;
                } else {
                    repeated = false;
                }
            }
            if (offset < size) {
                repeated = false;
            }
            if (repeated) {
                // Adding size - 1 plus the loop's own increment jumps past the whole duplicate
                // block.
                index += size - 1;
            } else {
                builder.append(text.charAt(index));
            }
        }
        String result = builder.toString();
        return result;
    }
}

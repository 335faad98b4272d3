package com.evlanix.photos.android.user.viewmodels;

import app.common.Resource;
import app.common.ValueHolder;

import app.remote.PhotosApi;

import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.user.data.model.LoginResponse;

import m0.p1_2;

import q4.w_2;

import tl.l_2;

import yc.d_2;

public final class SignUpViewModel extends BaseViewModel {
    public final w_2<ValueHolder<Resource<LoginResponse>>> resultLiveData = new w_2<>();
    public w_2 resultSource = resultLiveData;
    public final PhotosApi remoteDataSource;
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final w_2<Boolean> loadingLiveData = new w_2<>(false);
    public final w_2 loadingSource = loadingLiveData;
    public p1_2 loadingState = (p1_2) d_2.B(false);
    public String pendingEmail = "";
    public String pendingPassword = "";
    public p1_2 retryCount = (p1_2) d_2.B(0);

    public SignUpViewModel(PhotosApi photosApi, NetworkMonitor networkMonitor, UserRepository userRepository) {
        super(networkMonitor);
        l_2.f(photosApi, "remoteDataSource");
        l_2.f(networkMonitor, "networkMonitor");
        l_2.f(userRepository, "userRepo");
        this.remoteDataSource = photosApi;
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepository;
    }

    /**
     * loadingState gets isLoading and loadingLiveData gets showLoader, so state can say loading
     * while the loader stays hidden.
     */
    public final void postLoading(boolean isLoading, boolean showLoader) {
        this.loadingState.setValue(Boolean.valueOf(isLoading));
        this.loadingLiveData.j(Boolean.valueOf(showLoader));
    }

    public final void postError(String message) {
        this.resultLiveData.j(new ValueHolder<>(new Resource<>(2, null, message)));
    }

    /**
     * Drops each block of size chars that is directly followed by an identical block, so a run of
     * repeats keeps only its last copy. With size 2, "ababc" gives "abc" and "ababab" gives "ab".
     */
    public final String collapseRepeats(int size, String text) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            // A block of `size` chars is skipped when the next `size` chars repeat it.
            boolean repeated = true;
            int offset = 0;
            for (; offset < size; offset++) {
                int ahead = index + offset + size;
                if (ahead >= text.length()) {
                    break;
                }
                char current = text.charAt(index + offset);
                char next = text.charAt(ahead);
                if (repeated && current == next) {
                    repeated = true;
                } else {
                    repeated = false;
                }
            }
            // A comparison window that runs past the end of text is never treated as repeated.
            if (offset < size) {
                repeated = false;
            }
            if (repeated) {
                // Together with the loop's index++, this moves past the whole block of size chars.
                index += size - 1;
            } else {
                builder.append(text.charAt(index));
            }
        }
        String result = builder.toString();
        return result;
    }
}

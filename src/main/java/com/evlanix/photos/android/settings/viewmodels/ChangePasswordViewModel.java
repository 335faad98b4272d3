/*
 * Holds the state of a change-password screen: the remote API, network monitor, user repository
 * and secure account store, a pattern of allowed password characters, and LiveData for the old,
 * new and confirmed password plus error, loading, success, failure and network-error flags. The
 * constructor null-checks three of its four dependencies, compiles the pattern and starts every
 * boolean flag at false. error and loading are the same objects as mutableError and
 * mutableLoading, exposed without a type parameter.
 */
package com.evlanix.photos.android.settings.viewmodels;

import app.keystore.SecureAuthRepo;
import app.remote.PhotosApi;
import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public final class ChangePasswordViewModel extends BaseViewModel {
    public final PhotosApi remoteDataSource;
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final SecureAuthRepo accountStore;
    public final Pattern passwordPattern;
    public final MutableLiveData<String> mutableError;
    public final MutableLiveData error;
    public final MutableLiveData<Boolean> mutableLoading;
    public final MutableLiveData loading;
    public final MutableLiveData<String> mutableOldPassword;
    public final MutableLiveData<String> mutableNewPassword;
    public final MutableLiveData<String> mutableConfirmPassword;
    public final MutableLiveData<Boolean> mutableSuccess;
    public final MutableLiveData<Boolean> mutableFailure;
    public final MutableLiveData<Boolean> mutableNetworkError;

    public ChangePasswordViewModel(PhotosApi remoteDataSource, NetworkMonitor networkMonitor, UserRepository userRepo, SecureAuthRepo accountStore) {
        // The monitor goes to the base class and is also kept in this.networkMonitor.
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        this.remoteDataSource = remoteDataSource;
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepo;
        this.accountStore = accountStore;
        // Matches a whole string made only of ASCII letters, digits and the listed punctuation;
        // because of the * quantifier an empty string also matches. For example "abc_1!" matches,
        // while "pass word" fails on the space.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\_\\!\\@\\#\\$\\%\\^\\&\\*\\-\\+\\=\\(\\)\\<\\>\\/\\,\\{\\}\\[\\]\\~\\`\\'\\;\\?\\.\\\"\\|]*$");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(\"^[a-zA-Z0-9\\\\_\\\u2026`\\\\'\\\\;\\\\?\\\\.\\\\\\\"\\\\|]*$\")");
        this.passwordPattern = pattern;
        this.mutableError = new MutableLiveData<>();
        this.error = this.mutableError;
        // Starts at false so observers see a not-loading state before any request.
        this.mutableLoading = new MutableLiveData<>(false);
        this.loading = this.mutableLoading;
        // The three password inputs start with no value until the screen sets them.
        this.mutableOldPassword = new MutableLiveData<>();
        this.mutableNewPassword = new MutableLiveData<>();
        this.mutableConfirmPassword = new MutableLiveData<>();
        this.mutableSuccess = new MutableLiveData<>(false);
        this.mutableFailure = new MutableLiveData<>(false);
        this.mutableNetworkError = new MutableLiveData<>(false);
    }
}

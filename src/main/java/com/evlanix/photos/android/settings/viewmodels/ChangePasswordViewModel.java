package com.evlanix.photos.android.settings.viewmodels;

import app.keystore.SecureAuthRepo;
import app.remote.PhotosApi;
import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import observable.ObservableValue;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public final class ChangePasswordViewModel extends BaseViewModel {
    public final PhotosApi remoteDataSource;
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepo;
    public final SecureAuthRepo accountStore;
    public final Pattern passwordPattern;
    public final ObservableValue<String> mutableError;
    public final ObservableValue error;
    public final ObservableValue<Boolean> mutableLoading;
    public final ObservableValue loading;
    public final ObservableValue<String> mutableOldPassword;
    public final ObservableValue<String> mutableNewPassword;
    public final ObservableValue<String> mutableConfirmPassword;
    public final ObservableValue<Boolean> mutableSuccess;
    public final ObservableValue<Boolean> mutableFailure;
    public final ObservableValue<Boolean> mutableNetworkError;

    public ChangePasswordViewModel(PhotosApi remoteDataSource, NetworkMonitor networkMonitor, UserRepository userRepo, SecureAuthRepo accountStore) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        this.remoteDataSource = remoteDataSource;
        this.networkMonitor = networkMonitor;
        this.userRepo = userRepo;
        this.accountStore = accountStore;
        // The whole string must consist of ASCII letters, digits and the listed symbols. Because
        // of the *, an empty string also matches. "abc123!" matches. "pass word" does not, because
        // of the space, and neither does any accented letter.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\_\\!\\@\\#\\$\\%\\^\\&\\*\\-\\+\\=\\(\\)\\<\\>\\/\\,\\{\\}\\[\\]\\~\\`\\'\\;\\?\\.\\\"\\|]*$");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(\"^[a-zA-Z0-9\\\\_\\\u2026`\\\\'\\\\;\\\\?\\\\.\\\\\\\"\\\\|]*$\")");
        this.passwordPattern = pattern;
        this.mutableError = new ObservableValue<>();
        // error and loading are the same objects as their mutable fields, so every value set on
        // the mutable side reaches observers of the plain field.
        this.error = this.mutableError;
        // Loading and the success, failure and network flags start false. The three password
        // fields start with no value.
        this.mutableLoading = new ObservableValue<>(false);
        this.loading = this.mutableLoading;
        this.mutableOldPassword = new ObservableValue<>();
        this.mutableNewPassword = new ObservableValue<>();
        this.mutableConfirmPassword = new ObservableValue<>();
        this.mutableSuccess = new ObservableValue<>(false);
        this.mutableFailure = new ObservableValue<>(false);
        this.mutableNetworkError = new ObservableValue<>(false);
    }
}

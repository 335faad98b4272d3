/*
 * Submit handler for the encryption-key screen. It rejects an empty key with a toast. Otherwise it
 * builds an EncValidationRequest from the auth view model's current login request and response
 * plus the trimmed key. It then either launches SubmitValidateEnc on the ValidateEncViewModel's
 * scope or, when offline, posts the no-connection error through that view model.
 */
package com.evlanix.photos.android.user.ui;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.EncValidationRequest;
import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel;

import app.extensions.FragmentExtKt;

import app.user.auth2.SubmitValidateEnc;

import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class ValidateEncSubmitAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final ValidateEncFragment fragment;

    @Override
    public final Object invoke() {
        String errorMsg;
        ValidateEncFragment validateEncFragment = this.fragment;
        int i = ValidateEncFragment.INITIAL_STATE;
        // Only the empty string counts as invalid here. The key is read from the view model, where
        // EncKeyChangedHandler stores it.
        if (validateEncFragment.getValidateEncViewModel().encryptionKey.length() == 0) {
            IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
            errorMsg = companion.getAppContext().getString(R.string.error_invalid_encryption_key);
        } else {
            errorMsg = null;
        }
        String message = errorMsg;
        // A null or empty message means the key passed the check above.
        if (message == null || message.length() == 0) {
            ValidateEncViewModel validateEncViewModel = this.fragment.getValidateEncViewModel();
            LoginRequest loginRequest = ValidateEncFragment.authViewModelOf(this.fragment).getCurrentLoginRequest();
            LoginResponse data = ValidateEncFragment.authViewModelOf(this.fragment).getCurrentLoginResponse();
            String username = data.getUsername();
            String password;
            EncValidationRequest request;
            // The request is built only when both username and password are present in the login
            // response; otherwise null is handed to SubmitValidateEnc.
            if (username != null && (password = data.getPassword()) != null) {
                // The key is trimmed before sending, so "  k1 " goes out as "k1". The server name
                // comes from the response and the device type from the original login request.
                request = new EncValidationRequest(username, password, kotlin.text.StringsKt.trim((CharSequence) validateEncViewModel.encryptionKey).toString(), "yes", "yes", data.getServername(), loginRequest.getDeviceType());
            } else {
                request = null;
            }
            // An offline submit never starts the coroutine and leaves the loader untouched; the
            // error goes out through postError instead.
            if (validateEncViewModel.networkMonitor.isNetworkConnected()) {
                // The loader is posted before the submission is launched so that it is visible
                // while SubmitValidateEnc runs on the view model's scope.
                validateEncViewModel.postLoading(true, true);
                BuildersKt.launch(ViewModelKt.getViewModelScope(validateEncViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new SubmitValidateEnc(validateEncViewModel, request, null));
            } else {
                IDrivePhotosApp.Companion companion2 = IDrivePhotosApp.Companion;
                String offlineMessage = companion2.getAppContext().getString(R.string.internet_connection_not_available);
                Intrinsics.checkNotNullExpressionValue(offlineMessage, "IDrivePhotosApp.appConte\u2026connection_not_available)");
                validateEncViewModel.postError(offlineMessage);
            }
        } else {
            // The toast is the only feedback for an empty key; nothing is posted to the view
            // model.
            FragmentExtKt.makeToast(this.fragment, message).show();
        }
        return kotlin.Unit.INSTANCE;
    }

    public ValidateEncSubmitAction(ValidateEncFragment VALIDATE_ENC_FRAGMENT) {
        super(0);
        this.fragment = VALIDATE_ENC_FRAGMENT;
    }
}

/*
 * Verify button handler on the two-factor screen. It checks the entered OTP, then builds a
 * TwoFARequest from the current login response and request and launches VerifyOtpCoroutine in the
 * view model's scope. A failed check shows error_otp_length in a snackbar. With no network, the
 * view model posts a no-connection error and nothing is launched. The loading state is set before
 * the coroutine starts.
 */
package com.evlanix.photos.android.user.ui;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.data.model.TwoFARequest;
import com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import app.user.auth2.VerifyOtpCoroutine;

public final class VerifyOtpAction extends Lambda implements Function0 {
    public final TwoFactorAuthFragment otpFragment;

    public VerifyOtpAction(TwoFactorAuthFragment twoFactorAuthFragment) {
        super(0);
        this.otpFragment = twoFactorAuthFragment;
    }

    @Override
    public final Object invoke() {
        TwoFactorAuthFragment fragment = this.otpFragment;
        TwoFactorAuthViewModel model = fragment.getTwoFactorAuthViewModel();
        String string;
        // The empty test uses the raw text and the second test the trimmed text, with the same
        // message. For example, " 12 " trims to "12" of length 2 and is rejected, while "1234"
        // passes. "   " passes the first test but trims to length 0 and is rejected.
        if (((CharSequence) model.getOtp().getValue()).length() == 0) {
            string = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_otp_length);
        } else if (StringsKt.trim(model.getOtp().getValue()).toString().length() <= 3) {
            string = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_otp_length);
        } else {
            string = null;
        }
        if (string == null || string.length() == 0) {
            ViewUtils.hideKeyboard(this.otpFragment.requireActivity());
            TwoFactorAuthViewModel viewModel = this.otpFragment.getTwoFactorAuthViewModel();
            LoginResponse response = this.otpFragment.getAuthViewModel().getCurrentLoginResponse();
            LoginRequest request = this.otpFragment.getAuthViewModel().getCurrentLoginRequest();
            String username = response.getUsername();
            String password;
            TwoFARequest twoFARequest;
            // If the response has no username or no password, twoFARequest stays null and that
            // null is still passed to the coroutine.
            if (username != null && (password = response.getPassword()) != null) {
                String deviceType = request.getDeviceType();
                String deviceName = request.getDeviceName();
                String authToken = request.getAuthToken();
                String twoFAEnabled = String.valueOf(response.is2FAEnabled());
                String twoFAType = response.getTwoFAType();
                // The length check above and the request both use the trimmed text.
                String otp = StringsKt.trim(viewModel.getOtp().getValue()).toString();
                // From the response come the username, password, 2FA flag and 2FA type. The device
                // type, device name and auth token come from the login request, and four positions
                // are filled with empty strings.
                twoFARequest = new TwoFARequest(username, password, "", deviceType, deviceName, "", "", authToken,
                        "", twoFAEnabled, otp, twoFAType);
            } else {
                twoFARequest = null;
            }
            if (viewModel.getNetworkMonitor().isNetworkConnected()) {
                viewModel.setLoadingState(true, true);
                // viewModelScope ties the coroutine to the view model, so it is cancelled when the
                // view model is cleared; the coroutine receives the view model and the request.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new VerifyOtpCoroutine(viewModel, twoFARequest, null));
            } else {
                String message = IDrivePhotosApp.Companion.getAppContext()
                        .getString(R.string.internet_connection_not_available);
                viewModel.postError(message);
            }
        } else {
            FragmentExtKt.showSnackbar(this.otpFragment, string);
        }
        return Unit.INSTANCE;
    }
}

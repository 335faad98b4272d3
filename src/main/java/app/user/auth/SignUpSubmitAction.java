/*
 * Sign-up button handler. It validates the email and password held in the view model, in a fixed
 * order, and stops at the first failure. A failure navigates to an error dialog that carries the
 * message. Valid input hides the keyboard, builds a LoginRequest with an AES-encrypted,
 * Base64-encoded copy of the email, and starts SignUpCoroutine in the view model's scope when the
 * network is up. With no connection, the view model's error is posted instead.
 */
package app.user.auth;

import android.util.Base64;
import android.util.Patterns;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.ui.SignUpFragment;
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel;

import app.common.AesEncryptor;
import app.common.CommonData;
import app.extensions.ViewUtils;
import signup.SignUpCoroutine;
import androidx.lifecycle.ViewModelKt;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import java.util.regex.Pattern;

public final class SignUpSubmitAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final SignUpFragment fragment;

    public SignUpSubmitAction(SignUpFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        SignUpFragment fragment = this.fragment;
        int i = SignUpFragment.NO_FLAGS;
        SignUpViewModel viewModel = fragment.getSignUpViewModel();
        String errorMessage = null;
        if (viewModel.pendingEmail.length() == 0) {
            errorMessage = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_empty_email);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(viewModel.pendingEmail, viewModel.pendingPassword)) {
            errorMessage = IDrivePhotosApp.Companion.getAppContext().getString(R.string.pasword_username_same_msg);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(viewModel.pendingEmail).matches()) {
            errorMessage = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_invalid_email);
        } else if (viewModel.pendingEmail.length() > 50) {
            errorMessage = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_email_length);
        } else if (viewModel.pendingPassword.length() == 0) {
            errorMessage = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_empty_password);
        } else if (viewModel.pendingPassword.length() < 6 || viewModel.pendingPassword.length() > 20) {
            errorMessage = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_password_length);
        } else if (!Pattern.compile("^[a-zA-Z0-9_!@#$%^&*\\-+=()<>/,{}\\[\\]~`';?.\"|]*$").matcher(viewModel.pendingPassword).matches()) {
            StringBuilder sb = new StringBuilder();
            sb.append(IDrivePhotosApp.Companion.getAppContext().getString(R.string.valid_password_characters));
            sb.append(" A-Z,a-z, 0-9 and /~`!@#$%^&*()-_+={}[]|;'<>,.?\"");
            errorMessage = sb.toString();
        }
        // Valid input starts the sign-up request; otherwise the error is shown in a dialog
        if (errorMessage == null || errorMessage.length() == 0) {
            ViewUtils.hideKeyboard(this.fragment.requireActivity());
            SignUpViewModel viewModel2 = this.fragment.getSignUpViewModel();
            // The request carries trimmed copies of the email and password, but validation above
            // ran on the untrimmed view-model values.
            String email = kotlin.text.StringsKt.trim((CharSequence) viewModel2.pendingEmail).toString();
            String password = kotlin.text.StringsKt.trim((CharSequence) viewModel2.pendingPassword).toString();
            AesEncryptor aesEncryptor = new AesEncryptor();
            byte[] bytes = viewModel2.pendingEmail.getBytes(kotlin.text.Charsets.UTF_8);
            // Base64.DEFAULT wraps the output with line breaks.
            String encodeToString = Base64.encodeToString(aesEncryptor.encrypt(bytes), Base64.DEFAULT);
            CommonData commonData = CommonData.INSTANCE;
            LoginRequest loginRequest = new LoginRequest(email, password, encodeToString, commonData.getDeviceModel(), "android", "", "", "");
            // The loading state is posted before the coroutine is launched, so the UI disables its
            // inputs before the request starts. With no network, nothing is launched.
            if (viewModel2.networkMonitor.isNetworkConnected()) {
                viewModel2.postLoading(true, true);
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new SignUpCoroutine(viewModel2, loginRequest, null));
            } else {
                viewModel2.postError(IDrivePhotosApp.Companion.getAppContext().getString(R.string.internet_connection_not_available));
            }
        } else {
            // Each failed check routes here. The message is carried as an argument of the
            // navigation action to the invalid-password dialog.
            ViewUtils.applyPendingAction(NavHostFragment.findNavController(this.fragment), new ActionSignUpToInvalidPassword(errorMessage));
        }
        return kotlin.Unit.INSTANCE;
    }
}

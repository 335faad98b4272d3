/*
 * Success listener for a SafetyNet reCAPTCHA request: it checks the returned token and, when the
 * token is present and not empty, launches the view model's loginWithoutRecaptcha in the view
 * model scope. The stored request is only checked for null.
 */
package app.user.auth2;

import androidx.lifecycle.ViewModelKt;

import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class LoginRequestCallback implements OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {

    public final LoginViewModel loginViewModel;
    public final LoginRequest loginRequest;

    public LoginRequestCallback(LoginViewModel loginViewModel, LoginRequest loginRequest) {
        this.loginViewModel = loginViewModel;
        this.loginRequest = loginRequest;
    }

    @Override
    public final void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
        LoginViewModel viewModel = this.loginViewModel;
        LoginRequest request = this.loginRequest;
        // The names passed here only label the exception message if a value is null.
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(request, "$loginRequest");
        String value = response.getTokenResult();
        Boolean empty;
        if (value != null) {
            empty = value.length() == 0;
        } else {
            empty = null;
        }
        // A null token leaves empty null, so checkNotNull throws a NullPointerException instead of
        // skipping the login.
        Intrinsics.checkNotNull(empty);
        // The login is started only for a non-empty value
        if (!empty) {
            // The coroutine is tied to the view model scope, so clearing the view model cancels a
            // login that is still running.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> viewModel.loginWithoutRecaptcha((Continuation) continuation));
        }
    }
}

/*
 * Receives a token string through d and starts an AuthTokenTask for it in the view model's
 * coroutine scope.
 */
package app.user.auth2;

import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

public final class AuthTokenCallback implements sb.f_2 {

    public final AuthViewModel authViewModel;

    public AuthTokenCallback(AuthViewModel authViewModel) {
        this.authViewModel = authViewModel;
    }

    @Override
    public final void d(Object obj) {
        AuthViewModel viewModel = this.authViewModel;
        // A non-String argument makes this cast throw ClassCastException.
        String token = (String) obj;
        BuildersKt.launch$default(viewModel.coroutineScope, null, null, new AuthTokenTask(viewModel, token, null), 3, null);
    }
}

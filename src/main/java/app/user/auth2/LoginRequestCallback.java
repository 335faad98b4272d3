package app.user.auth2;

import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

public final class LoginRequestCallback implements sb.f_2 {

    public final LoginViewModel loginViewModel;
    public final LoginRequest loginRequest;

    public LoginRequestCallback(LoginViewModel loginViewModel, LoginRequest loginRequest) {
        this.loginViewModel = loginViewModel;
        this.loginRequest = loginRequest;
    }

    @Override
    public final void d(Object obj) {
        LoginViewModel viewModel = this.loginViewModel;
        LoginRequest request = this.loginRequest;
        ma.h_2 response = (nb.d_2) obj;
        tl.l_2.f(viewModel, "this$0");
        tl.l_2.f(request, "$loginRequest");
        // If the value is null, empty stays null. The check below then throws before any login
        // starts, so a null value never starts a login.
        String value = ((nb.e_2) (ma.i) response.a).j0();
        Boolean empty;
        if (value != null) {
            empty = value.length() == 0;
        } else {
            empty = null;
        }
        tl.l_2.c(empty);
        // The login is started only for a non-empty value
        if (!empty) {
            BuildersKt.launch$default(viewModel.coroutineScope, null, null, new LoginTask(viewModel, request, null), 3, null);
        }
    }
}

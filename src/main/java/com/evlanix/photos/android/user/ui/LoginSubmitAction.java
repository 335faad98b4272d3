/*
 * Login button handler that checks the view model's email and password for emptiness and shows the
 * first error in a snackbar. When both are present it hides the keyboard and asks the view model
 * to perform the login.
 */
package com.evlanix.photos.android.user.ui;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class LoginSubmitAction extends Lambda implements Function0 {
    public final LoginFragment loginFragment;

    public LoginSubmitAction(LoginFragment loginFragment) {
        super(0);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke() {
        LoginFragment fragment = this.loginFragment;
        LoginViewModel model = fragment.getLoginViewModel();
        int length = model.getEmail().length();
        String string;
        // Email is checked before password, so only one message shows. For example, email "" with
        // password "x" gives error_empty_username, and email "a" with password "" gives
        // error_empty_password. Whitespace-only values pass, since only the length is tested.
        if (length == 0) {
            string = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_empty_username);
        } else if (model.getPassword().length() == 0) {
            string = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_empty_password);
        } else {
            string = null;
        }
        if (string == null || string.length() == 0) {
            ViewUtils.hideKeyboard(this.loginFragment.requireActivity());
            // The credentials are read again from the view model, giving the same values that were
            // just checked.
            this.loginFragment.getLoginViewModel().performLogin(this.loginFragment.getLoginViewModel().getEmail(),
                    this.loginFragment.getLoginViewModel().getPassword());
        } else {
            FragmentExtKt.showSnackbar(this.loginFragment, string);
        }
        return Unit.INSTANCE;
    }
}

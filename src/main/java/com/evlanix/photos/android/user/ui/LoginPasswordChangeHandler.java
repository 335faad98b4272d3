/*
 * Text-change callback for the password field that writes each new value both to the login view
 * model and to the Compose state passed in.
 */
package com.evlanix.photos.android.user.ui;

import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class LoginPasswordChangeHandler extends Lambda implements Function1 {
    public final LoginFragment loginFragment;
    public final MutableState<String> passwordState;

    public LoginPasswordChangeHandler(LoginFragment loginFragment, MutableState<String> passwordState) {
        super(1);
        this.loginFragment = loginFragment;
        this.passwordState = passwordState;
    }

    @Override
    public final Object invoke(Object o1) {
        String password = (String) o1;
        LoginViewModel model = this.loginFragment.getLoginViewModel();
        // LoginSubmitAction reads the password from the view model, while setting the MutableState
        // recomposes whatever reads it, so both writes are needed to keep the two equal.
        model.setPassword(password);
        this.passwordState.setValue(password);
        return Unit.INSTANCE;
    }
}

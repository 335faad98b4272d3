/*
 * Text-change callback for the username field that stores each new value as the view model's email
 * and in the Compose state passed in.
 */
package com.evlanix.photos.android.user.ui;

import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class LoginUsernameChangeHandler extends Lambda implements Function1 {
    public final LoginFragment loginFragment;
    public final MutableState<String> usernameState;

    public LoginUsernameChangeHandler(LoginFragment loginFragment, MutableState<String> usernameState) {
        super(1);
        this.loginFragment = loginFragment;
        this.usernameState = usernameState;
    }

    @Override
    public final Object invoke(Object o1) {
        String username = (String) o1;
        LoginViewModel model = this.loginFragment.getLoginViewModel();
        // LoginSubmitAction checks and sends the email from the view model, while setting the
        // MutableState recomposes its readers, so both writes keep the two equal.
        model.setEmail(username);
        this.usernameState.setValue(username);
        return Unit.INSTANCE;
    }
}

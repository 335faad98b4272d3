/*
 * One-argument click handler that ignores its argument and navigates from the login fragment to
 * the forgot-password screen.
 */
package com.evlanix.photos.android.user.ui;

import androidx.navigation.fragment.NavHostFragment;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import androidx.navigation.ActionOnlyNavDirections;

public final class ForgotPasswordNavigation extends Lambda implements Function1 {
    public final LoginFragment loginFragment;

    public ForgotPasswordNavigation(LoginFragment loginFragment) {
        super(1);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke(Object o1) {
        LoginFragment fragment = this.loginFragment;
        ActionOnlyNavDirections direction = new ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotPasswordFragment);
        // The fragment's nav controller and the action are passed to ViewUtils.applyPendingAction
        // rather than navigated directly; findNavController throws if the fragment is not inside a
        // NavHost.
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), direction);
        return Unit.INSTANCE;
    }
}

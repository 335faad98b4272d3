/*
 * One-argument click handler that ignores its argument and navigates from the login fragment to
 * the sign-up screen; SignUpNavigationAction does the same with no argument.
 */
package com.evlanix.photos.android.user.ui;

import androidx.navigation.fragment.NavHostFragment;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import androidx.navigation.ActionOnlyNavDirections;

public final class SignUpNavigation extends Lambda implements Function1 {
    public final LoginFragment loginFragment;

    public SignUpNavigation(LoginFragment loginFragment) {
        super(1);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke(Object o1) {
        LoginFragment fragment = this.loginFragment;
        ActionOnlyNavDirections direction = new ActionOnlyNavDirections(R.id.action_loginFragment_to_signUpFragment);
        // Navigation goes through ViewUtils.applyPendingAction with the fragment's nav controller;
        // findNavController throws if the fragment has none.
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), direction);
        return Unit.INSTANCE;
    }
}

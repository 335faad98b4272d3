/*
 * No-argument handler that navigates from the login fragment to the sign-up screen, matching
 * SignUpNavigation, which takes one argument and ignores it.
 */
package com.evlanix.photos.android.user.ui;

import androidx.navigation.fragment.NavHostFragment;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.navigation.ActionOnlyNavDirections;

public final class SignUpNavigationAction extends Lambda implements Function0 {
    public final LoginFragment loginFragment;

    public SignUpNavigationAction(LoginFragment loginFragment) {
        super(0);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke() {
        LoginFragment fragment = this.loginFragment;
        ActionOnlyNavDirections direction = new ActionOnlyNavDirections(R.id.action_loginFragment_to_signUpFragment);
        // Navigation goes through ViewUtils.applyPendingAction with the fragment's nav controller;
        // findNavController throws if the fragment has none.
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), direction);
        return Unit.INSTANCE;
    }
}

package app.ui;

import app.util.Unit;

import functions.Function0;

import internal.Lambda;

import runtime.MutableState;

/**
 * Each call flips the stored boolean. Callers cache one instance per state, so repeated clicks
 * alternate between shown and hidden.
 */
public final class PasswordVisibilityToggle extends Lambda implements Function0 {
    public final MutableState<Boolean> $isPasswordVisible$delegate;

    public PasswordVisibilityToggle(MutableState<Boolean> mutableState) {
        super(0);
        $isPasswordVisible$delegate = mutableState;
    }

    @Override
    public final Object f() {
        MutableState<Boolean> mutableState = $isPasswordVisible$delegate;
        mutableState.setValue(Boolean.valueOf(!mutableState.getValue().booleanValue()));
        return Unit.a;
    }
}

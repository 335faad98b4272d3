/*
 * Flips a Boolean MutableState held by reference each time it is invoked. The text field's
 * visibility button uses it as its click action, so the next composition reads the flipped value
 * and switches masking.
 */
package app.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.compose.runtime.MutableState;

public final class PasswordVisibilityToggle extends Lambda implements Function0 {
    public final MutableState<Boolean> $isPasswordVisible$delegate;

    public PasswordVisibilityToggle(MutableState<Boolean> mutableState) {
        super(0);
        $isPasswordVisible$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState<Boolean> mutableState = $isPasswordVisible$delegate;
        mutableState.setValue(Boolean.valueOf(!mutableState.getValue().booleanValue()));
        return Unit.INSTANCE;
    }
}

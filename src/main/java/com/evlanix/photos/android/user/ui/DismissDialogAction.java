/*
 * Closes the two-factor screen by sending a back press through the host activity's back
 * dispatcher, the same path a system back press takes.
 */
package com.evlanix.photos.android.user.ui;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DismissDialogAction extends Lambda implements Function0 {
    public final TwoFactorAuthFragment otpFragment;

    public DismissDialogAction(TwoFactorAuthFragment twoFactorAuthFragment) {
        super(0);
        this.otpFragment = twoFactorAuthFragment;
    }

    @Override
    public final Object invoke() {
        ComponentActivity activity = this.otpFragment.getActivity();
        // A fragment not attached to an activity returns null here, so the call then does nothing.
        if (activity != null) {
            OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
            if (dispatcher != null) {
                dispatcher.onBackPressed();
            }
        }
        return Unit.INSTANCE;
    }
}

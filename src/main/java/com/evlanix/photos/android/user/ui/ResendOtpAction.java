/*
 * Resend-code handler that sets the visibility state to true, clears the entered OTP, restarts the
 * view model timer and calls the resend API for the current login request. The argument to invoke
 * is ignored.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResendOtpAction extends Lambda implements Function1 {
    public final MutableState<Boolean> $visible$delegate;
    public final TwoFactorAuthFragment otpFragment;
    public final MutableState<String> otpState;

    public ResendOtpAction(MutableState<Boolean> mutableState, TwoFactorAuthFragment twoFactorAuthFragment, MutableState<String> otpState) {
        super(1);
        this.$visible$delegate = mutableState;
        this.otpFragment = twoFactorAuthFragment;
        this.otpState = otpState;
    }

    @Override
    public final Object invoke(Object o1) {
        this.$visible$delegate.setValue(Boolean.TRUE);
        TwoFactorAuthFragment fragment = this.otpFragment;
        fragment.getTwoFactorAuthViewModel().getOtp().setValue("");
        // cancelTimer runs before startTimer, which receives the value read from otpState through
        // otpContent$lambda$3.
        this.otpFragment.getTwoFactorAuthViewModel().cancelTimer();
        this.otpFragment.getTwoFactorAuthViewModel().startTimer(TwoFactorAuthFragment.otpContent$lambda$3(this.otpState));
        // That same value picks the channel: "1" sends "email" and anything else sends an empty
        // string, so for example "2" gives "".
        this.otpFragment.getTwoFactorAuthViewModel().callResendOtpApi(this.otpFragment.getAuthViewModel().getCurrentLoginRequest(),
                Intrinsics.areEqual(TwoFactorAuthFragment.otpContent$lambda$3(this.otpState), "1") ? "email" : "");
        return Unit.INSTANCE;
    }
}

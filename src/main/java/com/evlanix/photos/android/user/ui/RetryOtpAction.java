/*
 * Retry handler that restarts the two-factor timer with the value from otpState and asks for a new
 * code by email. It leaves the entered OTP and any visibility state untouched.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class RetryOtpAction extends Lambda implements Function1 {
    public final TwoFactorAuthFragment otpFragment;
    public final MutableState<String> otpState;

    public RetryOtpAction(TwoFactorAuthFragment twoFactorAuthFragment, MutableState<String> otpState) {
        super(1);
        this.otpFragment = twoFactorAuthFragment;
        this.otpState = otpState;
    }

    @Override
    public final Object invoke(Object o1) {
        TwoFactorAuthFragment fragment = this.otpFragment;
        fragment.getTwoFactorAuthViewModel().cancelTimer();
        this.otpFragment.getTwoFactorAuthViewModel().startTimer(TwoFactorAuthFragment.otpContent$lambda$3(this.otpState));
        // Unlike the resend actions, the channel here is always "email", whatever otpState holds.
        this.otpFragment.getTwoFactorAuthViewModel().callResendOtpApi(this.otpFragment.getAuthViewModel().getCurrentLoginRequest(), "email");
        return Unit.INSTANCE;
    }
}

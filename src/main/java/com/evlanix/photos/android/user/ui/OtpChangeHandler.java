/*
 * Text-change callback for the OTP field that stores each new value in the two-factor view model's
 * otp holder, which VerifyOtpAction later checks and sends.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class OtpChangeHandler extends Lambda implements Function1 {
    public final TwoFactorAuthFragment otpFragment;

    public OtpChangeHandler(TwoFactorAuthFragment twoFactorAuthFragment) {
        super(1);
        this.otpFragment = twoFactorAuthFragment;
    }

    @Override
    public final Object invoke(Object o1) {
        String otp = (String) o1;
        TwoFactorAuthFragment fragment = this.otpFragment;
        fragment.getTwoFactorAuthViewModel().getOtp().setValue(otp);
        return Unit.INSTANCE;
    }
}

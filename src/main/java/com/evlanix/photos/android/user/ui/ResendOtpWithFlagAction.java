/*
 * Resend-code handler like ResendOtpAction that also resets the view model's resend loading flag
 * to false. It sets the visibility state to true, clears the OTP, restarts the timer and calls the
 * resend API.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResendOtpWithFlagAction extends Lambda implements Function1 {
    public final MutableState<Boolean> $visible$delegate;
    public final TwoFactorAuthFragment otpFragment;
    public final MutableState<String> otpState;

    public ResendOtpWithFlagAction(MutableState<Boolean> mutableState, TwoFactorAuthFragment twoFactorAuthFragment, MutableState<String> otpState) {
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
        this.otpFragment.getTwoFactorAuthViewModel().cancelTimer();
        // The resend loading flag is cleared after the old timer is cancelled and before the new
        // timer and the API call.
        this.otpFragment.getTwoFactorAuthViewModel().getResendLoading().setValue(Boolean.FALSE);
        this.otpFragment.getTwoFactorAuthViewModel().startTimer(TwoFactorAuthFragment.otpContent$lambda$3(this.otpState));
        // The channel follows otpState read through otpContent$lambda$3: "1" sends "email" and any
        // other value sends "". The invoke argument is unused.
        this.otpFragment.getTwoFactorAuthViewModel().callResendOtpApi(this.otpFragment.getAuthViewModel().getCurrentLoginRequest(),
                Intrinsics.areEqual(TwoFactorAuthFragment.otpContent$lambda$3(this.otpState), "1") ? "email" : "");
        return Unit.INSTANCE;
    }
}

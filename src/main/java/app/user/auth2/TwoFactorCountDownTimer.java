/*
 * Five-minute countdown for the two-factor screen that publishes the seconds left on each
 * one-second tick and, when time runs out, resets the resend state in the view model.
 */
package app.user.auth2;

import android.os.CountDownTimer;

import com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel;

import java.util.concurrent.TimeUnit;


public final class TwoFactorCountDownTimer extends CountDownTimer {

    public final TwoFactorAuthViewModel viewModel;
    public final String flowType;

    @Override
    public final void onTick(long millis) {
        // toSeconds truncates, so 4,500 ms left shows as 4.
        this.viewModel.getTimerSeconds().setValue(Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis)));
    }

    @Override
    public final void onFinish() {
        this.viewModel.getResendLoading().setValue(Boolean.TRUE);
        // The cleanup below runs only while a resend is in progress; a null value here would fail
        // on unboxing.
        if (this.viewModel.getResendInProgress().getValue()) {
            androidx.compose.runtime.MutableState state = this.viewModel.getResendInProgress();
            Boolean falseValue = Boolean.FALSE;
            state.setValue(falseValue);
            // resendLoading goes back to false only for flow type "2"; other flows keep the true
            // set above.
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.flowType, "2")) {
                this.viewModel.getResendLoading().setValue(falseValue);
            }
            this.viewModel.cancelTimer();
            this.viewModel.getOtp().setValue("");
        }
    }

    public TwoFactorCountDownTimer(TwoFactorAuthViewModel viewModel, String flowType) {
        // Runs for 300,000 ms in total with a 1,000 ms tick interval.
        super(TimeUnit.MINUTES.toMillis(5L), TimeUnit.SECONDS.toMillis(1L));
        this.viewModel = viewModel;
        this.flowType = flowType;
    }
}

/*
 * Reports a failed IntentSender launch back through an ActivityResultRegistry: when run, it
 * dispatches a result for the stored request code that carries the SendIntentException.
 */
package androidx.activity.callbacks;

import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.result.ActivityResultRegistry;

import kotlin.jvm.internal.Intrinsics;

public final class SendIntentRunnable implements Runnable {
    public final IntentSender.SendIntentException exception;
    public final ActivityResultRegistry launcher;
    public final int requestCode;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.launcher, "this$0");
        Intrinsics.checkNotNullParameter(this.exception, "$e");
        // Result code 0 is Activity.RESULT_CANCELED, and the exception travels as an extra under
        // the intent-sender contract's key, on an intent with that contract's action.
        this.launcher.dispatchResult(this.requestCode, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", this.exception));
    }

    public SendIntentRunnable(ActivityResultRegistry registry, int requestCode, IntentSender.SendIntentException sendIntentException) {
        this.launcher = registry;
        this.requestCode = requestCode;
        this.exception = sendIntentException;
    }
}

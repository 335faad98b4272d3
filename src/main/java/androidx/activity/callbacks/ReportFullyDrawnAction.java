/*
 * Wraps the activity's reportFullyDrawn call as a no-argument Kotlin function returning Unit, so
 * it can be passed wherever a Function0 is expected.
 */
package androidx.activity.callbacks;

import androidx.activity.ComponentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReportFullyDrawnAction extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        this.activity.reportFullyDrawn();
        return Unit.INSTANCE;
    }

    public ReportFullyDrawnAction(ComponentActivity mainActivity2) {
        super(0);
        this.activity = mainActivity2;
    }
}

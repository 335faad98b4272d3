/*
 * Treats one untyped field as a task completion source, a set of TransferParameters, playback info
 * or an owner with a b member, depending on the method called. Task results and failures are
 * copied into the completer. The curve function inverts the offset power curve, and the other two
 * methods forward a playback field or a Bundle.
 */
package app.callbacks;

import android.os.Bundle;

import c5.i0_2;
import c5.l1_2;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import ne.h0_2;

import v4.p0_2;

public final class TaskCompletionHandler implements Callback, y4.n_2.a_2, le.a_2, sb.a_2 {
    public final Object completer;

    @Override
    public final Object e(sb.i task) {
        sb.j_2 completer = (sb.j_2) this.completer;
        ExecutorService executorService = h0_2.a;
        // Success passes the result to d and failure passes the exception to c. A failed task must
        // carry an exception, and null is always returned.
        if (task.p()) {
            completer.d(task.l());
        } else {
            Exception exception = task.k();
            Objects.requireNonNull(exception);
            completer.c(exception);
        }
        return null;
    }

    @Override
    public final double evaluate(double input) {
        TransferParameters params = (TransferParameters) this.completer;
        double b = params.b;
        double c = params.c;
        double d = params.d;
        double e = params.e;
        double f = params.f;
        double g = params.g;
        double a = params.a;
        // Inverts HttpUploadFunction.evaluate, including its offsets. With a=2, b=1, c=0, d=0.5,
        // e=0.1 and f=g=0.1, the forward value 0.35 passes the 0.05 threshold, and (0.35−0.1)^0.5
        // gives back 0.5.
        return input >= e * d ? (Math.pow(input - f, 1.0 / a) - c) / b : (input - g) / d;
    }

    public TaskCompletionHandler(Object completer) {
        this.completer = completer;
    }

    @Override
    public final void c(Object object) {
        l1_2 playbackInfo = (l1_2) this.completer;
        p0_2.c_2 listener = (p0_2.c_2) object;
        int playerFlag = i0_2.l0;
        // Only playbackInfo.e reaches the listener's O.
        listener.O(playbackInfo.e);
    }

    @Override
    public final void f(Bundle bundle) {
        ((je.a_2) this.completer).b.f(bundle);
    }
}

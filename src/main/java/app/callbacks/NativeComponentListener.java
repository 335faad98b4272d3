/*
 * Adapts one owner object to several callback interfaces, and each method casts it to the type it
 * needs. The methods cover buffering and forwarding analytics events, copying a finished task into
 * a completion source, and storing a native component once its provider resolves. They also invert
 * the power curve, delegate a long mapping and notify a player listener.
 */
package app.callbacks;

import android.util.Log;

import c5.i0_2;
import c5.l1_2;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import ne.h0_2;

import v4.p0_2;

public final class NativeComponentListener implements Callback, y4.n_2.a_2, u5.e_2.d_2, n3.b_2, me.b_2, sb.a_2, uf.a_2.a_3, om.o_2.b_2 {
    public final Object owner;

    @Override
    public void b(me.a_2 analyticsEvent) {
        je.a_2 receiver = (je.a_2) this.owner;
        // Locking the receiver makes the buffering check and the forwarding one step for other
        // code that locks it.
        synchronized (receiver) {
            // Events are also kept while the default listener is still in place.
            if (receiver.c instanceof me.c_2) {
                receiver.d.add(analyticsEvent);
            }
            receiver.c.b(analyticsEvent);
        }
    }

    @Override
    public Object e(sb.i task) {
        sb.j_2 taskCompletionSource = (sb.j_2) this.owner;
        ExecutorService executorService = h0_2.a;
        // Success passes the result to d and failure passes the exception to c. A failed task must
        // carry an exception, and null is always returned.
        if (task.p()) {
            taskCompletionSource.d(task.l());
        } else {
            Exception exception = task.k();
            Objects.requireNonNull(exception);
            taskCompletionSource.c(exception);
        }
        return null;
    }

    @Override
    public void i(uf.b_2 provider) {
        ke.c_2 nativeComponent = (ke.c_2) this.owner;
        Objects.requireNonNull(nativeComponent);
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is on for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        nativeComponent.b.set((ke.a_2) provider.get());
    }

    @Override
    public double evaluate(double input) {
        TransferParameters params = (TransferParameters) this.owner;
        double b = params.b;
        double c = params.c;
        double d = params.d;
        double e = params.e;
        double a = params.a;
        // Inverts HttpUploadFunction.evaluate when f and g are zero. With a=2, b=1, c=0, d=0.5 and
        // e=0.1 the threshold is 0.05, so 0.25 maps back to 0.5 and 0.025 to 0.05.
        return input >= e * d ? (Math.pow(input, 1.0 / a) - c) / b : input / d;
    }

    public NativeComponentListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public long a(long j) {
        return ((u5.u_2) this.owner).f(j);
    }

    @Override
    public void c(Object obj) {
        l1_2 playbackInfo = (l1_2) this.owner;
        p0_2.c_2 listener = (p0_2.c_2) obj;
        int playerFlag = i0_2.l0;
        listener.Z(playbackInfo.l, playbackInfo.e);
    }
}

/*
 * Holds one target and a kind code, and each method casts the target to its own type. Task
 * callbacks forward errors to an emitter, and they also finish report enqueueing by deleting the
 * report file. Player callbacks pass playback fields or a c1_2 value to a listener. A predicate
 * matches campaigns against a trigger string, and the curve function applies the space's transfer
 * function.
 */
package app.callbacks;

import android.util.Log;

import bg.m0_2;
import bg.n0_2;

import c5.i0_2;
import c5.l1_2;

import java.io.File;
import java.util.Objects;

import ne.f0_2;

import v4.c1_2;
import v4.p0_2;

public final class ReportEnqueueHandler implements Callback, y4.n_2.a_2, sb.a_2, jk.d_2, sb.e_2, sb.d_2 {
    public final int kind;
    public final Object target;

    @Override
    public final void b(Exception exc) {
        qk.c_2.a_2 emitter = (qk.c_2.a_2) (ek.i) this.target;
        // The error reaches the emitter before a() is called on it.
        emitter.b(exc);
        emitter.a();
    }

    @Override
    public final void c(Object obj) {
        // Kind 1 sends playbackInfo.i.d to m0; any other kind passes the target to the listener's
        // c.
        switch (kind) {
            case 1: {
                l1_2 playbackInfo = (l1_2) this.target;
                p0_2.c_2 listener = (p0_2.c_2) obj;
                int playerFlag = i0_2.l0;
                listener.m0(playbackInfo.i.d);
                return;
            }
            default: {
                c1_2 value = (c1_2) this.target;
                ((p0_2.c_2) obj).c(value);
                return;
            }
        }
    }

    @Override
    public final Object e(sb.i task) {
        Objects.requireNonNull((f0_2) this.target);
        boolean z = true;
        // A successful enqueue returns true even when the file cannot be deleted; only a failed
        // task returns false.
        if (task.p()) {
            ne.w_2 report = (ne.w_2) task.l();
            ke.e_2 logger = ke.e_2.C;
            logger.c("Crashlytics report successfully enqueued to DataTransport: " + report.c());
            File reportFile = report.b();
            if (reportFile.delete()) {
                logger.c("Deleted report file: " + reportFile.getPath());
            } else {
                logger.e("Crashlytics could not delete report file: " + reportFile.getPath(), null);
            }
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.k());
            z = false;
        }
        return Boolean.valueOf(z);
    }

    @Override
    public final boolean i(Object object) {
        String str = (String) this.target;
        og.b_2 campaign = (og.b_2) object;
        // "ON_FOREGROUND" matches any campaign whose E() is true. Other strings fall through to
        // the trigger scan, and an empty trigger list returns false.
        if (str.equals("ON_FOREGROUND") && campaign.E()) {
            return true;
        }
        for (ff.g_2 event : campaign.H()) {
            // A trigger matches when either its C() text or its B().C() equals the string, and the
            // first match ends the scan.
            if (event.C().toString().equals(str) || event.B().C().equals(str)) {
                wa.a_2.k(String.format("The event %s is contained in the list of triggers", str));
                return true;
            }
        }
        return false;
    }

    public ReportEnqueueHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final double evaluate(double d) {
        RgbColorSpace space = (RgbColorSpace) this.target;
        // The oetf output goes to yc.d_2.g with the space's min and max.
        return yc.d_2.g(space.oetf.evaluate(d), space.min, space.max);
    }

    @Override
    public final void k(sb.i task) {
        // The finished task is not inspected; only listener.a() runs.
        n0_2.a_2 listener = (n0_2.a_2) this.target;
        int messagingFlag = m0_2.e;
        listener.a();
    }
}

/*
 * Acts as one callback object for three interfaces. The run method treats C and D as a display and
 * a dismiss detail, logs when allowed and notifies dismiss listeners. The method a treats them as
 * a store and a context. The listener callback c always calls x0.
 */
package d5;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class b0_2 implements y4.n_2.a_2, da.b_2.a_2, jk.a_2 {
    public final Object C;
    public final Object D;

    @Override
    public final void run() {
        pf.u_2 display = (pf.u_2) C;
        ff.o_2.a_2 eventDetail = (ff.o_2.a_2) D;
        pf.q0_2 logger = display.f;
        tf.i message = display.h;
        Objects.requireNonNull(logger);
        // Logging and the "fiam_dismiss" event with false are skipped when message.b.c is true;
        // listeners are still notified.
        if (!message.b.c) {
            logger.c.b().f(logger.g, new pf.o0_2(logger, message, eventDetail));
            logger.d(message, "fiam_dismiss", false);
        }
        pf.n_2 listeners = logger.f;
        // Reads listeners.c, which holds the dismiss listeners, and schedules one pf.l_2 task per
        // listener on listeners.a.
        for (pf.n_2.b_2 listener : (Collection<pf.n_2.b_2>) listeners.c.values()) {
            Executor executor = listeners.a;
            Objects.requireNonNull(listener);
            executor.execute(new pf.l_2(listener, message));
        }
    }

    public b0_2(Object first, Object second) {
        C = first;
        D = second;
    }

    @Override
    public final Object a() {
        ba.l_2 store = (ba.l_2) C;
        v9.r_2 context = (v9.r_2) D;
        // Returns whatever store.c.f1 gives for the context rather than null.
        return store.c.f1(context);
    }

    @Override
    public final void c(Object listener) {
        ((b_2) listener).x0();
    }
}

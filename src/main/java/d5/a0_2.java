/*
 * Serves as one small callback object for three interfaces, and its two fields mean different
 * things depending on which method is called. The listener callback c picks an event by the kind
 * C. The run method treats D and E as a display and an event detail. The method a treats them as a
 * store and an iterable of events.
 */
package d5;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class a0_2 implements y4.n_2.a_2, da.b_2.a_2, jk.a_2 {
    public final int C;
    public final Object D;
    public final Object E;

    @Override
    public final void c(Object listener) {
        // Kind 0 passes E as a v4.n0_2 to the listener's i; any other kind calls A0 and ignores E.
        switch (C) {
            case 0:
                {
                    v4.n0_2 update = (v4.n0_2) E;
                    ((b_2) listener).i(update);
                    return;
                }
            default:
                ((b_2) listener).A0();
                return;
        }
    }

    @Override
    public final void run() {
        pf.u_2 display = (pf.u_2) D;
        ff.o_2.b_2 eventDetail = (ff.o_2.b_2) E;
        pf.q0_2 logger = display.f;
        tf.i message = display.h;
        Objects.requireNonNull(logger);
        // The logger call runs only when message.b.c is false; registered listeners are still
        // notified in either case.
        if (!message.b.c) {
            logger.c.b().f(logger.g, new pf.p0_2(logger, message, eventDetail));
        }
        pf.n_2 listeners = logger.f;
        // Each registered listener gets its own pf.m_2 task on the listeners' executor, so
        // notification runs through listeners.a rather than on the calling thread.
        for (pf.n_2.c_2 listener : (Collection<pf.n_2.c_2>) listeners.d.values()) {
            Executor executor = listeners.a;
            Objects.requireNonNull(listener);
            executor.execute(new pf.m_2(listener, message, eventDetail));
        }
    }

    public a0_2(Object first, Object second, int kind) {
        C = kind;
        D = first;
        E = second;
    }

    @Override
    public final Object a() {
        ba.l_2 store = (ba.l_2) D;
        Iterable events = (Iterable) E;
        // Hands the whole events iterable to store.c.C in one call and returns null.
        store.c.C(events);
        return null;
    }
}

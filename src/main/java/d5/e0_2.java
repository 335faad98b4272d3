/*
 * Handles a click action: run logs it when allowed and forwards it to every click listener, and c
 * calls k0 on a listener.
 */
package d5;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class e0_2 implements y4.n_2.a_2, jk.a_2 {
    public final Object C;
    public final Object D;

    @Override
    public final void run() {
        pf.u_2 display = (pf.u_2) C;
        tf.a_2 action = (tf.a_2) D;
        pf.q0_2 logger = display.f;
        tf.i message = display.h;
        Objects.requireNonNull(logger);
        // Logging and the "fiam_action" event with true are skipped when message.b.c is true;
        // listeners are still notified.
        if (!message.b.c) {
            logger.c.b().f(logger.g, new n0_2(logger, message, 2));
            logger.d(message, "fiam_action", true);
        }
        pf.n_2 listeners = logger.f;
        for (pf.n_2.a_2 listener : (Collection<pf.n_2.a_2>) listeners.b.values()) {
            Executor executor = listeners.a;
            Objects.requireNonNull(listener);
            // Schedules one s5.i task per click listener from listeners.b on the executor, with
            // the message, the action and kind 1.
            executor.execute(new s5.i(listener, message, action, 1));
        }
    }

    public e0_2(Object first, Object second) {
        C = first;
        D = second;
    }

    @Override
    public final void c(Object listener) {
        ((b_2) listener).k0();
    }
}

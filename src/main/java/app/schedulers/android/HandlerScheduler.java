/*
 * Runs Runnables on the thread of a given Android Handler. Each task is wrapped in a
 * ScheduledRunnable that removes its own pending post when disposed. Workers from a() share the
 * same handler and tag their messages with themselves, so disposing a worker removes every message
 * it has posted that has not run yet. All scheduling in this file is immediate: delays are always
 * zero milliseconds.
 */
package app.schedulers.android;

import android.os.Handler;
import android.os.Message;

import ek.o_2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kk.c_2;

public final class HandlerScheduler extends o_2 {
    public final Handler handler;

    /**
     * Wraps a task so it can be disposed. Throwables from the task are caught and passed to
     * yk.a_2.b, not to the handler.
     */
    public static final class ScheduledRunnable implements Runnable, gk.b_2 {
        public volatile boolean disposed;
        public final Handler handler;
        public final Runnable runnable;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public final void e() {
            this.disposed = true;
            // This removes the wrapper only while it is still queued. Once run has started,
            // disposing does not stop it.
            this.handler.removeCallbacks(this);
        }

        @Override
        public final void run() {
            try {
                this.runnable.run();
            } catch (Throwable t) {
                yk.a_2.b(t);
            }
        }
    }

    public static final class HandlerWorker extends o_2.b_2 {
        public final Handler handler;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        // Posts the runnable without delay; the given unit is not used.
        @Override
        public final gk.b_2 c(Runnable runnable, TimeUnit unit) {
            TimeUnit nanos = TimeUnit.NANOSECONDS;
            Objects.requireNonNull(runnable, "run == null");
            Objects.requireNonNull(nanos, "unit == null");
            // A disposed worker accepts no more tasks and hands back c_2.INSTANCE.
            if (disposed) {
                return c_2.INSTANCE;
            }
            gk.b_2 sr = (gk.b_2) new ScheduledRunnable(handler, runnable);
            Message message = Message.obtain(handler, (Runnable) sr);
            // Tagging the message with this worker lets removeCallbacksAndMessages(this) in e()
            // find it.
            message.obj = this;
            handler.sendMessageDelayed(message, nanos.toMillis(0));

            // This is checked again after sending because e() may run on another thread between
            // the first check and the send. The volatile flag makes that change visible here.
            if (disposed) {
                handler.removeCallbacks((Runnable) sr);
                return c_2.INSTANCE;
            }

            return sr;
        }

        @Override
        public final void e() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }
    }

    // Posts the runnable to the handler without delay.
    @Override
    public final gk.b_2 c(Runnable runnable) {
        TimeUnit unit = TimeUnit.NANOSECONDS;
        Objects.requireNonNull(runnable, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        gk.b_2 sr = (gk.b_2) new ScheduledRunnable(handler, runnable);
        // A zero-millisecond delay queues the task behind messages already waiting on the handler.
        handler.postDelayed((Runnable) sr, unit.toMillis(0));
        return sr;
    }

    // Creates a worker bound to the same handler.
    @Override
    public final o_2.b_2 a() {
        return (o_2.b_2) new HandlerWorker(handler);
    }

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }
}

/*
 * Exposes one static HandlerScheduler bound to a Handler on the main looper. It is built in a
 * static initializer that reads it from a nested holder class. A null value, or any throwable
 * raised while reading it, makes class initialization fail.
 */
package app.schedulers.android;

import android.os.Handler;
import android.os.Looper;

public final class AndroidSchedulers {
    public static final HandlerScheduler MAIN_THREAD;

    /**
     * Its static block runs on the first access to MAIN_THREAD_SCHEDULER, which happens inside the
     * outer class's initializer.
     */
    public static final class MainThreadHolder {
        public static final HandlerScheduler MAIN_THREAD_SCHEDULER;
        static {
            MAIN_THREAD_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()));
        }
    }

    static {
        HandlerScheduler scheduler;
        try {
            scheduler = MainThreadHolder.MAIN_THREAD_SCHEDULER;
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            // Whatever xk.e_2.d returns for the caught throwable is thrown, so the failure
            // surfaces as a class initialization error.
            throw xk.e_2.d(e);
        }
        MAIN_THREAD = scheduler;
    }
}

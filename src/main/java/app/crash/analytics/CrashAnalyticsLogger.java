/*
 * Forwards a Bundle to a wrapped BundleConsumer, then blocks until an "_ae" event arrives through
 * onEvent or 500 ms pass, and logs which of the two happened. accept and onEvent share the latch
 * field: accept creates it under lock before forwarding and clears it afterwards, and onEvent
 * counts it down only while it is set. The lock serializes calls to accept, so only one wait runs
 * at a time.
 */
package app.crash.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.firebase.crashlytics.internal.Logger;

public final class CrashAnalyticsLogger implements EventListener, BundleConsumer {

    public final BundleConsumer analytics;
    public final Object lock = new Object();

    public CountDownLatch latch;

    public CrashAnalyticsLogger(BundleConsumer analytics) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        this.analytics = analytics;
    }

    @Override
    public final void onEvent(String eventType, Bundle bundle) {
        // Read once into a local so that accept resetting the field to null cannot happen between
        // the null check and countDown.
        CountDownLatch latch = this.latch;
        if (latch != null) {
            if ("_ae".equals(eventType)) {
                latch.countDown();
            }

        }
    }

    @Override
    public final void accept(Bundle bundle) {
        synchronized (this.lock) {
            Logger.getLogger().d("Logging event _ae to Firebase Analytics with params " + bundle);
            // Created before forwarding, so an "_ae" callback delivered while analytics.accept is
            // still running already finds a latch to release. Otherwise that callback would be
            // dropped and the wait would run the full 500 ms.
            latch = new CountDownLatch(1);
            analytics.accept(bundle);
            Logger.getLogger().d("Awaiting app exception callback from Analytics...");
            try {
                if (latch.await(500, TimeUnit.MILLISECONDS)) {
                    Logger.getLogger().d("App exception callback received from Analytics listener.");
                } else {
                    Logger.getLogger().e("Timeout exceeded while awaiting app exception callback from Analytics listener.", null);
                }
            } catch (InterruptedException e) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null);
            }

            // Cleared so that "_ae" events arriving outside an accept call are ignored.
            latch = null;
        }
    }
}

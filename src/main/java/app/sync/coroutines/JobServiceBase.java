/*
 * Gives the new-media job service a Hilt service component that is created lazily. Its members are
 * injected from that component once, in onCreate, before the JobService's own onCreate runs.
 */
package app.sync.coroutines;

import android.app.job.JobService;

import com.evlanix.photos.android.media.worker.NewMediaFetcher;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/** Injectable base of the new-media job service: injects its members once, in onCreate. */
public abstract class JobServiceBase extends JobService implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked creation under the lock: the volatile field lets later calls skip the
        // lock once the manager exists.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        if (!injected) {
            // The cast to NewMediaFetcher requires the concrete service to be that class.
            injected = true;
            ((SyncWorkerInjector) generatedComponent()).injectNewMediaFetcher((NewMediaFetcher) this);
        }
        super.onCreate();
    }
}

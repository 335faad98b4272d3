package app.sync.coroutines;

import com.evlanix.photos.android.media.worker.NewMediaFetcher;

/** JobServiceBase casts its service component to this type and injects the job service once, in onCreate. */
public interface SyncWorkerInjector {
    void injectNewMediaFetcher(NewMediaFetcher newMediaFetcher);
}

/*
 * Queues background media work with WorkManager and checks JobScheduler for the new-media observer
 * job. Each enqueue method builds a tagged one-time request and enqueues it as unique work named
 * the same as its tag. Address and location sync use KEEP, while local sync uses REPLACE.
 * ensureNewMediaObserver schedules the observer job only when no pending job has id 1. It then
 * launches a coroutine on the IO dispatcher that enqueues a non-forced local sync. Every method
 * needs the application context from the app's Companion to be available.
 */
package app.media.sync;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import app.common.AppConstants;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.media.worker.AddressSyncWorker;
import com.evlanix.photos.android.media.worker.LocalSyncWorker;
import com.evlanix.photos.android.media.worker.LocationWorker;
import com.evlanix.photos.android.media.worker.NewMediaFetcher;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import java.util.Iterator;
import java.util.List;

/**
 * Schedules the media sync work requests and makes sure the new-media observer job is pending.
 */

public final class MediaSyncScheduler {

    /**
     * The pending-job scan and scheduleJob run on the caller's thread. Only the local-sync enqueue
     * is deferred to the IO dispatcher.
     */
    public static final void ensureNewMediaObserver() {

        AppConstants appConstants = AppConstants.INSTANCE;

        NewMediaFetcher.Companion companion = NewMediaFetcher.Companion;

        // Reads the jobs currently pending for this app, rescanning them on each call rather than
        // caching the result.
        List<JobInfo> allPendingJobs = IDrivePhotosApp.Companion.getAppContext()
                .getSystemService(JobScheduler.class).getAllPendingJobs();
        Intrinsics.checkNotNullExpressionValue(allPendingJobs, "jobScheduler.allPendingJobs");

        // The new-media observer job uses job id 1
        boolean observerScheduled = false;
        Iterator<JobInfo> it = allPendingJobs.iterator();
        while (it.hasNext()) {
            // Stops at the first match. Any pending job with id 1 counts, whatever worker it
            // belongs to.
            if (it.next().getId() == 1) {
                observerScheduled = true;
                break;
            }
        }
        // Prevents a duplicate observer job: scheduleJob runs only when the scan found none.
        if (!observerScheduled) {
            NewMediaFetcher.Companion.scheduleJob();
        }

        // The new scope over Dispatchers.IO is not stored and the returned Job is dropped, so
        // nothing here can cancel or await the launched coroutine.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScheduleNewMediaObserverAction(
                        null));
    }

    /**
     * KEEP means that while work with this name is still pending or running, the new request is
     * dropped and the existing one stays.
     */
    public static final Operation enqueueAddressSync()
    {

        WorkManager instance = WorkManager.getInstance(IDrivePhotosApp.Companion.getAppContext());
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(IDrivePhotosApp.appContext)");

        // Tag and unique name share one string, so the work can be found by either.
        OneTimeWorkRequest syncWork = new OneTimeWorkRequest
                .Builder(
                AddressSyncWorker.class)
                .addTag("TAG_SYNC_MEDIA_ADDRESS")
                    .build();

        Operation enqueueUniqueWork = instance.enqueueUniqueWork("TAG_SYNC_MEDIA_ADDRESS",
                ExistingWorkPolicy.KEEP,
                syncWork);
        Intrinsics.checkNotNullExpressionValue(enqueueUniqueWork, "workManager.enqueueUniqu\u2026P,\n        syncWork\n    )");

        return enqueueUniqueWork;
    }

    /**
     * Uses REPLACE, unlike the other two: a new call cancels any pending or running local sync of
     * the same name and queues this one. The latest forceSync value therefore wins.
     */
    public static final Operation enqueueLocalSync(boolean forceSync) {

        WorkManager instance = WorkManager.getInstance(IDrivePhotosApp.Companion.getAppContext());
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(application)");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest
                .Builder(
                LocalSyncWorker.class)
                .addTag("TAG_SYNC_LOCAL_MEDIA");

        // Input data carrying the force-sync flag
        Pair[] inputPairs = new Pair[]{new Pair<>("FORCE_SYNC", Boolean.valueOf(forceSync))};
        // With the single pair, this stores a Boolean under key FORCE_SYNC, for example
        // FORCE_SYNC=false when called from the coroutine below.
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : inputPairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        // Input data must be set on the builder before build() for syncWork to carry it.
        OneTimeWorkRequest syncWork = builder.setInputData(dataBuilder.build()).build();

        Operation enqueueUniqueWork = instance.enqueueUniqueWork("TAG_SYNC_LOCAL_MEDIA",
                ExistingWorkPolicy.REPLACE,
                syncWork);
        Intrinsics.checkNotNullExpressionValue(enqueueUniqueWork, "workManager.enqueueUniqu\u2026E,\n        syncWork\n    )");

        return enqueueUniqueWork;
    }

    /**
     * Same shape as enqueueAddressSync, but for LocationWorker under its own unique name, so
     * address and location sync can be queued side by side.
     */
    public static final Operation enqueueLocationSync() {

        WorkManager instance = WorkManager.getInstance(IDrivePhotosApp.Companion.getAppContext());
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(IDrivePhotosApp.appContext)");

        OneTimeWorkRequest syncWork = new OneTimeWorkRequest
                .Builder(
                LocationWorker.class)
                .addTag("TAG_SYNC_MEDIA_LOCATION")
                .build();

        Operation enqueueUniqueWork = instance.enqueueUniqueWork("TAG_SYNC_MEDIA_LOCATION",
                ExistingWorkPolicy.KEEP,
                syncWork);
        Intrinsics.checkNotNullExpressionValue(enqueueUniqueWork, "workManager.enqueueUniqu\u2026P,\n        syncWork\n    )");

        return enqueueUniqueWork;
    }

    /**
     * Coroutine body launched by ensureNewMediaObserver. The arity of 2 passed to the parent
     * matches Function2, taking scope and continuation.
     */
    @DebugMetadata(c = "com.evlanix.photos.android.media.helper.MediaUtilityKt$scheduleNewMediaObserver$1",
            f = "MediaUtility.kt",
            l = {},
            m = "invokeSuspend")
    static final class ScheduleNewMediaObserverAction extends SuspendLambda implements Function2<Object, Object, Object> {
        public ScheduleNewMediaObserverAction(Continuation<? super ScheduleNewMediaObserverAction> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation create(Object obj, Continuation continuation) {
            // Builds a fresh instance bound to the given continuation. The scope argument is not
            // kept.
            return (Continuation) new ScheduleNewMediaObserverAction(continuation);
        }

        @Override
        public final Object invoke(Object coroutineScope, Object continuation) {
            // Creates a new instance for each call and runs its body at once, with Unit as the
            // resumed value.
            return ((ScheduleNewMediaObserverAction) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {

            // Rethrows if the coroutine was resumed with a failure result, before any work is
            // queued.
            ResultKt.throwOnFailure(obj);

            // Queues a local sync with forceSync false. The returned Operation is not waited on
            // before the coroutine returns Unit.
            enqueueLocalSync(false);
            return Unit.INSTANCE;
        }
    }


}

package app.media.sync;

import a8.o0_2;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import app.common.AppConstants;
import app.coroutines.internal.DebugMetadata;
import app.coroutines.internal.LambdaContinuation;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.media.worker.AddressSyncWorker;
import com.evlanix.photos.android.media.worker.LocalSyncWorker;
import com.evlanix.photos.android.media.worker.LocationWorker;
import com.evlanix.photos.android.media.worker.NewMediaFetcher;

import em.f0_2;
import em.s0_2;

import app.util.h_2;
import app.util.o_2;

import java.util.Iterator;
import java.util.List;

import sl.p_2;

import tl.l_2;

import z7.q_2;
import z7.r_2;
import z7.v_2;

/**
 * Schedules the media sync work requests and makes sure the new-media observer job is pending.
 */

public final class MediaSyncScheduler {

    /**
     * Schedules the observer only if no pending job has id 1, then always starts
     * ScheduleNewMediaObserverAction, which enqueues a non-forced local sync.
     */
    public static final void ensureNewMediaObserver() {

        AppConstants appConstants = AppConstants.INSTANCE;

        NewMediaFetcher.Companion companion = NewMediaFetcher.Companion;

        List<JobInfo> allPendingJobs = IDrivePhotosApp.Companion.getAppContext()
                .getSystemService(JobScheduler.class).getAllPendingJobs();
        l_2.e(allPendingJobs, "jobScheduler.allPendingJobs");

        // The new-media observer job uses job id 1
        boolean observerScheduled = false;
        // Checking the pending jobs first avoids scheduling a second observer while one is already
        // pending.
        Iterator<JobInfo> it = allPendingJobs.iterator();
        while (it.hasNext()) {
            if (it.next().getId() == 1) {
                observerScheduled = true;
                break;
            }
        }
        if (!observerScheduled) {
            NewMediaFetcher.Companion.schedule();
        }

        yc.d_2.y(
                f0_2.a(s0_2.c),
                null,
                0,
                new ScheduleNewMediaObserverAction(
                        null),
                3);
    }

    /**
     * Unique work with KEEP: while an address sync is pending or running, a new request is
     * dropped, so calls never stack up.
     */
    public static final r_2 enqueueAddressSync()
    {

        a6.c_2 instance = o0_2.f0(IDrivePhotosApp.Companion.getAppContext());
        l_2.e(instance, "getInstance(IDrivePhotosApp.appContext)");

        q_2 syncWork = (q_2) ((q_2.a_2) new q_2
                .a_2(
                AddressSyncWorker.class)
                .a("TAG_SYNC_MEDIA_ADDRESS"))
                    .b();

        r_2 enqueueUniqueWork = instance.o("TAG_SYNC_MEDIA_ADDRESS",
                z7.e_2.KEEP,
                syncWork);
        l_2.e(enqueueUniqueWork, "workManager.enqueueUniqu\u2026P,\n        syncWork\n    )");

        return enqueueUniqueWork;
    }

    /**
     * Unique work with REPLACE: a new call cancels any pending or running local sync, so the most
     * recent forceSync value wins.
     */
    public static final r_2 enqueueLocalSync(boolean forceSync) {

        a6.c_2 instance = o0_2.f0(IDrivePhotosApp.Companion.getAppContext());
        l_2.e(instance, "getInstance(application)");

        v_2.a_2 builder = (q_2.a_2) new q_2
                .a_2(
                LocalSyncWorker.class)
                .a("TAG_SYNC_LOCAL_MEDIA");

        // Input data carrying the force-sync flag
        h_2[] inputPairs = new h_2[]{new h_2<>("FORCE_SYNC", Boolean.valueOf(forceSync))};
        androidx.work.b_2.a_2 dataBuilder = new androidx.work.b_2.a_2();
        for (h_2 pair : inputPairs) {
            dataBuilder.b((String) pair.C, pair.D);
        }
        q_2 syncWork = (q_2) ((q_2.a_2) builder.e(dataBuilder.a())).b();

        r_2 enqueueUniqueWork = instance.o("TAG_SYNC_LOCAL_MEDIA",
                z7.e_2.REPLACE,
                syncWork);
        l_2.e(enqueueUniqueWork, "workManager.enqueueUniqu\u2026E,\n        syncWork\n    )");

        return enqueueUniqueWork;
    }

    /**
     * KEEP policy, as for address sync: repeated calls leave a queued or running location sync
     * untouched.
     */
    public static final r_2 enqueueLocationSync() {

        a6.c_2 instance = o0_2.f0(IDrivePhotosApp.Companion.getAppContext());
        l_2.e(instance, "getInstance(IDrivePhotosApp.appContext)");

        q_2 syncWork = (q_2) ((q_2.a_2) new q_2
                .a_2(
                LocationWorker.class)
                .a("TAG_SYNC_MEDIA_LOCATION"))
                .b();

        r_2 enqueueUniqueWork = instance.o("TAG_SYNC_MEDIA_LOCATION",
                z7.e_2.KEEP,
                syncWork);
        l_2.e(enqueueUniqueWork, "workManager.enqueueUniqu\u2026P,\n        syncWork\n    )");

        return enqueueUniqueWork;
    }

    @DebugMetadata(c = "com.evlanix.photos.android.media.helper.MediaUtilityKt$scheduleNewMediaObserver$1",
            f = "MediaUtility.kt",
            l = {},
            m = "invokeSuspend")
    static final class ScheduleNewMediaObserverAction extends LambdaContinuation implements p_2 {
        public ScheduleNewMediaObserverAction(ll.d_2<? super ScheduleNewMediaObserverAction> continuation) {
            super(2, (ll.d_2) continuation);
        }

        @Override
        public final ll.d_2<o_2> create(Object obj, ll.d_2<?> continuation) {
            return (ll.d_2<o_2>) (ll.d_2) new ScheduleNewMediaObserverAction((ll.d_2) continuation);
        }

        @Override
        public final Object p(Object coroutineScope, Object continuation) {
            return ((ScheduleNewMediaObserverAction) create(coroutineScope, (ll.d_2) continuation)).invokeSuspend(o_2.a);
        }

        @Override
        public final Object invokeSuspend(Object obj) {

            d7.a_2.m(obj);

            enqueueLocalSync(false);
            return o_2.a;
        }
    }


}

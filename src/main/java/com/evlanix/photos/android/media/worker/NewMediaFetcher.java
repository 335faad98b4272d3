/*
 * Runs as a JobScheduler job that fires when image or video entries in the internal or external
 * media store change. The companion's scheduleJob registers the job with four content-trigger
 * URIs. When the system starts the job, onStartJob stores its parameters and launches a
 * StartJobScanCoroutine on the IO scope. That coroutine requests a local media sync, then posts
 * scanRunnable to the main-thread handler, which ends the job ten seconds later. params must
 * therefore be set before the coroutine is launched, and it is shared by the coroutine and the
 * runnable.
 */
package com.evlanix.photos.android.media.worker;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.logging.AppLogger;
import app.media2.LocalDataSource;
import app.sync.coroutines.JobServiceBase;

import com.evlanix.photos.android.IDrivePhotosApp;

import kotlin.ExceptionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class NewMediaFetcher extends JobServiceBase {
    public static final Companion Companion = new Companion();
    /**
     * Background scope on the IO dispatcher; each scan coroutine for this service runs here.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    public final Handler handler = new Handler(Looper.getMainLooper()); // handler associated with main thread
    /**
     * Reads this.params when it runs, not when it is created, so it finishes the job whose
     * parameters onStartJob stored last; false asks the system not to reschedule that job.
     */
    public final Runnable scanRunnable = () -> jobFinished(this.params, false);
    public LocalDataSource localDataSource;
    public JobParameters params;
    /**
     * These four collection URIs are the job triggers and also the reference path depth used by
     * StartJobScanCoroutine.
     */
    public static final Uri internalImagesUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
    public static final Uri internalVideosUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
    public static final Uri externalImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri externalVideosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public static final class Companion {
        public final void scheduleJob() {
            Context appContext = IDrivePhotosApp.Companion.getAppContext();
            ComponentName componentName = new ComponentName(appContext, NewMediaFetcher.class);
            // Job id 1 is fixed, so scheduling again replaces any pending job with that id instead
            // of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1, componentName);
            // Changes to single items under the URI also fire the job, not only the collection URI
            // itself.
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(NewMediaFetcher.internalImagesUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(NewMediaFetcher.internalVideosUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(NewMediaFetcher.externalImagesUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(NewMediaFetcher.externalVideosUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            // The job waits until no new change has arrived for 1000 ms, but no longer than 2000
            // ms after the first change, so a burst of inserts starts a single run.
            builder.setTriggerContentUpdateDelay(1000L);
            builder.setTriggerContentMaxDelay(2000L);
            try {
                JobScheduler jobScheduler = appContext.getSystemService(JobScheduler.class);

                if (jobScheduler == null) {
                    return;
                }

                JobInfo jobinfo = builder.build();
                jobScheduler.schedule(jobinfo);
            } catch (Exception e) {
                AppLogger appLogger = AppLogger.instance;
                String message = "NewMediaFetcher : " + ExceptionsKt.stackTraceToString(e);
                appLogger.log(message);
            }
        }
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        AppLogger.instance.log("triggered new media");

        this.params = params;
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartJobScanCoroutine(params, this, null));
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return true;
    }
}

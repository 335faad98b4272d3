/*
 * Coroutine body launched by NewMediaFetcher.onStartJob for one job run. When the system reports
 * triggering content authorities, it gathers the triggered URIs that point at a single item and
 * enqueues a full local media sync. In every case it then schedules the fetcher's scanRunnable on
 * the main-thread handler, which finishes the job ten seconds later.
 */
package com.evlanix.photos.android.media.worker;

import android.app.job.JobParameters;
import android.net.Uri;

import app.logging.AppLogger;
import app.media.sync.MediaSyncScheduler;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlanix.photos.android.media.worker.NewMediaFetcher$onStartJob$1", f = "NewMediaFetcher.kt", l = {155}, m = "invokeSuspend")
public final class StartJobScanCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
      public final NewMediaFetcher fetcher;
      public final JobParameters params;

      public StartJobScanCoroutine(JobParameters params, NewMediaFetcher fetcher, Continuation<? super StartJobScanCoroutine> completion) {
        super(2, (Continuation) completion);
        this.params = params;
        this.fetcher = fetcher;
      }

      @Override
      public final Object invoke(Object scope, Object completion) {
          StartJobScanCoroutine coroutine = new StartJobScanCoroutine(params, fetcher, (Continuation) completion);
          Unit unit = Unit.INSTANCE;
          coroutine.invokeSuspend(unit);
          return unit;
      }

      @Override
      public final Object invokeSuspend(Object result) {
           // Rethrows if the coroutine was resumed with a failure rather than a value.
           ResultKt.throwOnFailure(result);
            // Null when the job started for a reason other than a content change; no sync is
            // requested then.
            if (this.params.getTriggeredContentAuthorities() != null) {
               ArrayList<Uri> uris = new ArrayList<>();
               if (this.params.getTriggeredContentUris() != null) {
                  Uri[] triggeredContentUris = this.params.getTriggeredContentUris();
                  for (Uri uri : triggeredContentUris) {
                     List<String> pathSegments = uri.getPathSegments();
                     if (pathSegments != null && (pathSegments.size() == NewMediaFetcher.internalImagesUri.getPathSegments().size() + 1
                             || pathSegments.size() == NewMediaFetcher.internalVideosUri.getPathSegments().size() + 1
                             || pathSegments.size() == NewMediaFetcher.externalImagesUri.getPathSegments().size() + 1
                             || pathSegments.size() == NewMediaFetcher.externalVideosUri.getPathSegments().size() + 1)) {
                        uris.add(uri);
                     }
                  }
               }
               (AppLogger.instance).log("Full media scan needed");
               // Requested whenever authorities were reported, whatever the URI filter kept.
               MediaSyncScheduler.enqueueLocalSync(true);
            }

       // Fixed 10000 ms delay before jobFinished; this line runs on both branches, so every
       // started job is ended.
       this.fetcher.handler.postDelayed(this.fetcher.scanRunnable, 10000L);
       return Unit.INSTANCE;
    }

       @Override
       public final Continuation create(Object value, Continuation completion) {
       return (Continuation) new StartJobScanCoroutine(params, fetcher, completion);
    }
}

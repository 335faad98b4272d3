/*
 * Holds the suspended state of DownloadWorker's on-success service start. On resumption s stores
 * the delivered value in lastResult, sets the sign bit of labelBits and re-enters
 * runStartDownloadServiceOnSuccess with this object.
 */
package app.download.continuation;

import com.evlanix.photos.android.download.worker.DownloadWorker;

import ll.d_2;

import app.coroutines.internal.e_2;

@e_2(
   c = "com.evlanix.photos.android.download.worker.DownloadWorker",
   f = "DownloadWorker.kt",
   l = {392, 397, 402, 403, 405, 406, 409},
   m = "startDownloadServiceOnSuccess"
)
public final class StartDownloadServiceOnSuccessContinuation extends nl.c_2 {
   public Object lastResult;
   public int labelBits;
   public long sizeBytes;
   public DownloadWorker downloadWorkerRef;
   // Fixed at construction, and passed back as the worker on every resumption.
   public final DownloadWorker worker;

   public StartDownloadServiceOnSuccessContinuation(DownloadWorker worker, d_2<? super StartDownloadServiceOnSuccessContinuation> continuation) {
      super((d_2) continuation);
      this.worker = worker;
   }

   @Override
   public final Object s(Object $result) {
      this.lastResult = $result;
      // Sets the sign bit to mark the label as resumed.
      this.labelBits |= Integer.MIN_VALUE;
      return DownloadWorker.runStartDownloadServiceOnSuccess(this.worker, this);
   }
}

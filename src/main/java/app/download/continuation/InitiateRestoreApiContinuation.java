/*
 * Holds the suspended state of a DownloadWorker call. Each resumption goes through s, which stores
 * the delivered value in lastResult, flags labelBits and re-enters
 * DownloadWorker.requestRestoreToken with this same object.
 */
package app.download.continuation;

import com.evlanix.photos.android.download.worker.DownloadWorker;

import java.util.List;

import ll.d_2;

import app.coroutines.internal.e_2;

@e_2(
   c = "com.evlanix.photos.android.download.worker.DownloadWorker",
   f = "DownloadWorker.kt",
   l = {128, 135, 137, 140, 144, 146},
   m = "initiateRestoreApi"
)
public final class InitiateRestoreApiContinuation extends nl.c_2 {
   public Object lastResult;
   public int labelBits;
   public DownloadWorker downloadWorkerRef;
   public List itemList;
   public List pendingList;
   public final DownloadWorker worker;

   public InitiateRestoreApiContinuation(DownloadWorker worker, d_2<? super InitiateRestoreApiContinuation> continuation) {
      super((d_2) continuation);
      this.worker = worker;
   }

   @Override
   public final Object s(Object $result) {
      this.lastResult = $result;
      // Sets the sign bit to mark the label as resumed.
      this.labelBits |= Integer.MIN_VALUE;
      return DownloadWorker.requestRestoreToken(this.worker, this);
   }
}

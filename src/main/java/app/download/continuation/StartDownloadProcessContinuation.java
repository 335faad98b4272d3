/*
 * Holds the suspended state of DownloadWorker's download-start call. On resumption s records the
 * delivered value, flags labelBits and calls runStartDownloadProcess again with this object.
 */
package app.download.continuation;

import com.evlanix.photos.android.download.data.model.DownloadItem;
import com.evlanix.photos.android.download.worker.DownloadWorker;

import ll.d_2;

import app.coroutines.internal.e_2;

@e_2(
   c = "com.evlanix.photos.android.download.worker.DownloadWorker",
   f = "DownloadWorker.kt",
   l = {278, 283, 314, 315, 339, 342},
   m = "startDownloadProcess"
)
public final class StartDownloadProcessContinuation extends nl.c_2 {
   public Object lastResult;
   public int labelBits;
   public DownloadItem downloadItem;
   public DownloadWorker downloadWorkerRef;
   public final DownloadWorker worker;

   public StartDownloadProcessContinuation(DownloadWorker worker, d_2<? super StartDownloadProcessContinuation> continuation) {
      super((d_2) continuation);
      this.worker = worker;
   }

   @Override
   public final Object s(Object $result) {
      this.lastResult = $result;
      // Sets the sign bit to mark the label as resumed.
      this.labelBits |= Integer.MIN_VALUE;
      // The DownloadItem argument is always null on this path, so the re-entered call receives
      // only the worker and this continuation, whose downloadItem field stays as it is.
      return DownloadWorker.runStartDownloadProcess(this.worker, (DownloadItem)null, this);
   }
}

/*
 * Holds the suspended state of the view model's server-file deletion so that it can resume after
 * each pause. The fields keep values that must outlive a suspension, and state records where to
 * continue. invokeSuspend re-enters deleteFileSuspend with this same object.
 */
package app.mediadetail.task;

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;

@DebugMetadata(
   c = "com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel",
   f = "MediaDetailViewModel.kt",
   l = {333, 334, 336},
   m = "deleteServerFile"
)
public final class DeleteServerFileContinuation extends ContinuationImpl {
   public MediaDetailViewModel savedViewModel;
   public Object data;
   public ArrayList items;
   public Object result;
   public int state;
   public final MediaDetailViewModel viewModel;

   public DeleteServerFileContinuation(MediaDetailViewModel viewModel, Continuation<? super DeleteServerFileContinuation> completion) {
      super((Continuation)completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the state machine as being resumed
      this.state |= Integer.MIN_VALUE;
      // Passing this object back lets the call continue from state and the saved fields instead of
      // starting over.
      return MediaDetailViewModel.deleteFileSuspend(this.viewModel, null, this);
   }
}

/*
 * Coroutine body that looks up upload records for the media item shown in the detail view. When
 * mediaItems holds at least one entry, it takes the item at selectedIndex and uses that item's md5
 * as the lookup key into the upload data source. The result is posted to uploadItems.
 */
package app.mediadetail.task;

import kotlinx.coroutines.CoroutineScope;

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.media.MediaInfo;
import com.evlanix.photos.android.upload.data.model.UploadItem;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import java.util.List;

@DebugMetadata(
   c = "com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel$setUploadObserver$1",
   f = "MediaDetailViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SetUploadObserverAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final MediaDetailViewModel viewModel;

   public SetUploadObserverAction(MediaDetailViewModel viewModel, Continuation<? super SetUploadObserverAction> completion) {
      super(2, (Continuation)completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation)(new SetUploadObserverAction(this.viewModel, (Continuation)completion));
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return ((SetUploadObserverAction) (Object) this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      List<MediaInfo> items = this.viewModel.mediaItems.getValue();
      int count;
      if (items != null) {
         count = items.size();
      } else {
         count = 0;
      }

      // A null or empty list counts as zero and ends the task without posting anything.
      if (count > 0) {
         List<MediaInfo> currentItems = this.viewModel.mediaItems.getValue();
         MediaInfo media;
         String md5;
         // selectedIndex must lie within the list or get throws; a null list or null entry yields
         // a null md5.
         if (currentItems != null && (media = currentItems.get(this.viewModel.selectedIndex)) != null) {
            md5 = media.md5;
         } else {
            md5 = null;
         }

         // String.valueOf turns a null md5 into the text "null", so the lookup always receives a
         // non-null key.
         String key = String.valueOf(md5);
         MediaDetailViewModel model = this.viewModel;
         // postValue lets this run off the main thread, and observers receive the value later on
         // the main thread.
         model.uploadItems.postValue((UploadItem) model.uploadDataSource.getItemsByUri(key));
      }

      return Unit.INSTANCE;
   }
}

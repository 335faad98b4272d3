/*
 * Coroutine body that extends the pager's download queue backward in time. It reads the creation
 * date of the queue's first entry and fetches images before that date for the current view type
 * from the local data source. It pushes them onto the front of the queue, then calls onDone.
 */
package app.mediadetail.task;

import kotlinx.coroutines.CoroutineScope;

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.logging.AppLogger;
import app.media.MediaInfo;
import app.media.NavItem;
import app.media2.LocalDataSource;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import java.util.List;

@DebugMetadata(
   c = "com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel$loadImagesBeforeDate$1",
   f = "MediaDetailViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class LoadImagesBeforeDateAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final Function0<Unit> onDone;
   public final MediaDetailViewModel viewModel;

   public LoadImagesBeforeDateAction(MediaDetailViewModel viewModel, Function0<Unit> onDone, Continuation<? super LoadImagesBeforeDateAction> completion) {
      super(2, (Continuation)completion);
      this.viewModel = viewModel;
      this.onDone = onDone;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation)(new LoadImagesBeforeDateAction(this.viewModel, this.onDone, (Continuation)completion));
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return ((LoadImagesBeforeDateAction) (Object) this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      AppLogger.instance.log("Media Adapter -> fetching image for pager (start)");
      // Needs a non-empty queue, since get(0) throws otherwise; a null date on the first entry
      // ends the task with no change.
      Number firstDate = this.viewModel.downloadQueue.get(0).creationDate;
      if (firstDate != null) {
         MediaDetailViewModel model = this.viewModel;
         Function0 onDone = this.onDone;
         long date = firstDate.longValue();
         LocalDataSource dataSource = model.localDataSource;
         NavItem viewType = model.viewType;
         NavItem type;
         // Gallery is used when no view type is set.
         if (viewType == null) {
            type = NavItem.Gallery;
         } else {
            type = viewType;
         }

         List<MediaInfo> images = dataSource.getImagesBeforeDate(date, type);
         if (!images.isEmpty()) {
            // Set before the queue changes: with two fetched images selectedIndex becomes 3,
            // whatever it was before.
            model.selectedIndex = images.size() + 1;
            for (MediaInfo media : images) {
               // Each image goes to index 0, so the fetched list lands reversed at the front:
               // fetched [A, B] over queue [C] gives [B, A, C].
               model.downloadQueue.add(0, media);
            }

            // Only reached when images were added, so the caller is not notified for an empty
            // result.
            onDone.invoke();
            AppLogger.instance.log("Media Adapter -> Loaded pager images");
         }
      }

      return Unit.INSTANCE;
   }
}

/*
 * Coroutine body that extends the pager's download queue forward in time. It reads the creation
 * date of the queue's last entry and asks the local data source for images after that date for the
 * current view type. It appends any images it finds, then calls onDone so the caller can refresh.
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

import java.util.Collection;
import java.util.List;

@DebugMetadata(
   c = "com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel$loadImagesAfterDate$1",
   f = "MediaDetailViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class LoadImagesAfterDateAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final Function0<Unit> onDone;
   public final MediaDetailViewModel viewModel;

   public LoadImagesAfterDateAction(MediaDetailViewModel viewModel, Function0<Unit> onDone, Continuation<? super LoadImagesAfterDateAction> completion) {
      super(2, (Continuation)completion);
      this.viewModel = viewModel;
      this.onDone = onDone;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation)(new LoadImagesAfterDateAction(this.viewModel, this.onDone, (Continuation)completion));
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      // Each call runs on a fresh copy bound to the given completion, started with Unit because
      // there is no earlier result.
      return ((LoadImagesAfterDateAction) (Object) this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure instead of a value.
      ResultKt.throwOnFailure(result);
      AppLogger logger = AppLogger.instance;
      logger.log("Media Adapter -> fetching image for pager (end)");
      List queue = this.viewModel.downloadQueue;
      // The queue must not be empty: with three entries this reads index 2, and with none get
      // throws IndexOutOfBoundsException.
      Number lastDate = ((MediaInfo)queue.get(queue.size() - 1)).creationDate;
      if (lastDate != null) {
         MediaDetailViewModel model = this.viewModel;
         Function0 onDone = this.onDone;
         long date = lastDate.longValue();
         LocalDataSource dataSource = model.localDataSource;
         NavItem viewType = model.viewType;
         NavItem type;
         // A missing view type is queried as Gallery.
         if (viewType == null) {
            type = NavItem.Gallery;
         } else {
            type = viewType;
         }

         Collection images = dataSource.getImagesAfterDate(date, type);
         // onDone and the log run only when something was added, so an empty result leaves both
         // the queue and the caller untouched.
         if (!images.isEmpty()) {
            model.downloadQueue.addAll(images);
            onDone.invoke();
            logger.log("Media Adapter -> Loaded pager images");
         }
      }

      return Unit.INSTANCE;
   }
}

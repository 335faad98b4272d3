package app.mediadetail.task;

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import app.common.ValueHolder;
import app.util.Unit;

import functions.Function1;

import runtime.FunctionReference;

/**
 * Bound reference to a MediaDetailViewModel's onProgressUpdate. Each call posts a new ValueHolder
 * to progressEvents.
 */
public final class ProgressUpdateReference extends FunctionReference implements Function1 {
   public ProgressUpdateReference(Object receiver) {
      super(1, receiver, MediaDetailViewModel.class, "onProgressUpdate", "onProgressUpdate(I)V");
   }

   @Override
   public final Object invoke(Object progress) {
      // The argument must be a Number, or the cast throws.
      int intValue = ((Number)progress).intValue();
      ((MediaDetailViewModel)this.receiver).progressEvents.setValue(new ValueHolder<>(intValue));
      return Unit.INSTANCE;
   }
}

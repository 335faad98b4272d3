/*
 * Bound callable reference to the view model's onProgressUpdate(Int). Invoking it unboxes the
 * number and posts it, wrapped in a ValueHolder, to progressEvents.
 */
package app.mediadetail.task;

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import app.common.ValueHolder;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ProgressUpdateReference extends FunctionReferenceImpl implements Function1 {
   public ProgressUpdateReference(Object receiver) {
      super(1, receiver, MediaDetailViewModel.class, "onProgressUpdate", "onProgressUpdate(I)V", 0);
   }

   @Override
   public final Object invoke(Object progress) {
      int intValue = ((Number)progress).intValue();
      ((MediaDetailViewModel)this.receiver).progressEvents.postValue(new ValueHolder<>(intValue));
      return Unit.INSTANCE;
   }
}

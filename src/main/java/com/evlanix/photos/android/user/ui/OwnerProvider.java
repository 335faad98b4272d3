/*
 * Adapts a producer into an owner supplier. Each invoke calls ownerProducer and casts its result
 * to ViewModelStoreOwner, throwing ClassCastException if the result is not one.
 */
package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerProvider extends Lambda implements Function0 {
   public final Function0 ownerProducer;

   public OwnerProvider(Function0 ownerProducer) {
      super(0);
      this.ownerProducer = ownerProducer;
   }

   @Override
   public final Object invoke() {
      return (ViewModelStoreOwner) ownerProducer.invoke();
   }
}

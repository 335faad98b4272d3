package com.evlanix.photos.android.user.ui;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the ViewModelStore of the owner held by the lazy.
 */
public final class OwnerStoreProvider extends Lambda implements Function0 {
   public final Lazy owner;

   public OwnerStoreProvider(Lazy owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      return ((androidx.lifecycle.ViewModelStoreOwner) owner.getValue()).getViewModelStore();
   }
}

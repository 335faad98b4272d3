/*
 * Produces CreationExtras for the LoginViewModel lazy by forcing the shared owner Lazy and asking
 * that owner for its default extras.
 */
package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerFactoryProvider extends Lambda implements Function0 {
   public final Lazy owner;

   @Override
   public final Object invoke() {
      // getValue() runs OwnerProvider only on the first read. The store and factory providers
      // reuse the same cached owner.
      ViewModelStoreOwner storeOwner = ((androidx.lifecycle.ViewModelStoreOwner) owner.getValue());
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
      } else {
         factoryOwner = null;
      }
      // An owner that does not implement HasDefaultViewModelProviderFactory yields
      // CreationExtras.Empty rather than null. With ActivityProvider as the producer the owner is
      // the fragment, which implements that interface.
      return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
   }

   public OwnerFactoryProvider(Lazy owner) {
      super(0);
      this.owner = owner;
   }
}

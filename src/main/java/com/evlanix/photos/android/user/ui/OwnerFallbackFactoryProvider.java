/*
 * Chooses the ViewModelProvider.Factory for the LoginViewModel lazy. It forces the shared owner
 * Lazy, uses the owner's default factory when the owner offers one, and otherwise uses the held
 * fragment's default factory.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerFallbackFactoryProvider extends Lambda implements Function0 {
   public final Fragment fragment;
   public final Lazy owner;

   @Override
   public final Object invoke() {
      // Reading the shared Lazy yields the same owner instance that OwnerStoreProvider and
      // OwnerFactoryProvider use.
      ViewModelStoreOwner storeOwner = ((androidx.lifecycle.ViewModelStoreOwner) owner.getValue());
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
      } else {
         factoryOwner = null;
      }
      ViewModelProvider.Factory factory;
      if (factoryOwner != null) {
         factory = factoryOwner.getDefaultViewModelProviderFactory();
         // A null factory from the owner also drops through, so the result always comes from one
         // of the two sources.
         if (factory != null) {
            return factory;
         }
      }
      // Falls back to the fragment's own default factory
      factory = fragment.getDefaultViewModelProviderFactory();
      return factory;
   }

   public OwnerFallbackFactoryProvider(Fragment fragment, Lazy owner) {
      super(0);
      this.fragment = fragment;
      this.owner = owner;
   }
}

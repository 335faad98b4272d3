/*
 * Provides the CreationExtras for creating the owner-scoped ViewModel, taken from the owner
 * resolved through the shared lazy.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerStateGetter extends Lambda implements Function0 {
  public final Lazy owner;

  @Override
  public final Object invoke() {
    ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
    HasDefaultViewModelProviderFactory factoryOwner;
    if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
      factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
    } else {
      factoryOwner = null;
    }
    // When the owner offers no default factory there are no extras to pass on, so Empty is
    // returned and a ViewModel needing saved-state extras cannot be built.
    return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
  }

  public OwnerStateGetter(Lazy owner) {
    super(0);
    this.owner = owner;
  }
}

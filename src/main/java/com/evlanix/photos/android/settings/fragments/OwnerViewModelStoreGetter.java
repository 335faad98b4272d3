/*
 * Returns the ViewModelStore of the owner held in the shared lazy, so store, extras and factory
 * all come from the same owner.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerViewModelStoreGetter extends Lambda implements Function0 {
  public final Lazy owner;

  public OwnerViewModelStoreGetter(Lazy owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    // The first call here may be what resolves the lazy owner.
    return ((ViewModelStoreOwner) owner.getValue()).getViewModelStore();
  }
}

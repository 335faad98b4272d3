/*
 * Wraps an owner producer so a Lazy can compute the ViewModelStoreOwner once.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerStoreGetter extends Lambda implements Function0 {
  public final Function0 ownerProducer;

  public OwnerStoreGetter(Function0 ownerProducer) {
    super(0);
    this.ownerProducer = ownerProducer;
  }

  @Override
  public final Object invoke() {
    // The cast throws ClassCastException if the producer returns an object that is not a
    // ViewModelStoreOwner.
    return (ViewModelStoreOwner) ownerProducer.invoke();
  }
}

/*
 * Chooses the ViewModel factory for the owner-scoped lazy. It prefers the owner's own default
 * factory and falls back to the fragment's.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerFactoryGetter extends Lambda implements Function0 {
  public final Fragment fragment;
  public final Lazy owner;

  @Override
  public final Object invoke() {
    // Reading the lazy here resolves the owner; in AlbumSelectionFragment that owner is the
    // fragment itself.
    ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
    HasDefaultViewModelProviderFactory factoryOwner;
    // Owners that do not supply a default factory are treated like a null factory.
    if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
      factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
    } else {
      factoryOwner = null;
    }

    ViewModelProvider.Factory factory;
    if (factoryOwner != null) {
      factory = factoryOwner.getDefaultViewModelProviderFactory();
      if (factory != null) {
        return factory;
      }
    }

    // Reached when the owner has no default factory, or returns a null one, so a factory is always
    // returned.
    factory = fragment.getDefaultViewModelProviderFactory();
    return factory;
  }

  public OwnerFactoryGetter(Fragment fragment, Lazy owner) {
    super(0);
    this.fragment = fragment;
    this.owner = owner;
  }
}

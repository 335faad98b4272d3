/*
 * Supplies the hosting activity's default ViewModel factory each time it is invoked, so that a
 * lazily created ViewModel is built by the activity rather than by the fragment.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryGetter extends Lambda implements Function0 {
  public final Fragment fragment;

  public ActivityViewModelFactoryGetter(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    // requireActivity throws IllegalStateException while the fragment is detached, so this getter
    // may run only after attachment.
    ViewModelProvider.Factory store = fragment.requireActivity().getDefaultViewModelProviderFactory();
    return store;
  }
}

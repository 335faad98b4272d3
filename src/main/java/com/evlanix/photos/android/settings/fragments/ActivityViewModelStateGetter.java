/*
 * Returns the hosting activity's default creation extras on demand. It is paired with the activity
 * store and factory getters so that a ViewModel is scoped to the activity.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStateGetter extends Lambda implements Function0 {
  public final Fragment fragment;

  public ActivityViewModelStateGetter(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    return fragment.requireActivity().getDefaultViewModelCreationExtras();
  }
}

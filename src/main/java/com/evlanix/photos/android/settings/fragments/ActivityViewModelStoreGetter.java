/*
 * Hands out the hosting activity's ViewModelStore when invoked, so a ViewModel fetched through it
 * lives in the activity's store instead of the fragment's.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreGetter extends Lambda implements Function0 {
  public final Fragment fragment;

  public ActivityViewModelStoreGetter(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    return fragment.requireActivity().getViewModelStore();
  }
}

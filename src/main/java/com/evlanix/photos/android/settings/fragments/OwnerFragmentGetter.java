/*
 * Returns the fragment it was built with, acting as the owner producer for the fragment's own
 * ViewModel scope.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerFragmentGetter extends Lambda implements Function0 {
  public final Fragment fragment;

  public OwnerFragmentGetter(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    return fragment;
  }
}

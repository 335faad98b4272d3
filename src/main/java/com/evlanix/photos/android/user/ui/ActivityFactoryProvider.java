/*
 * Returns, on each invoke, the default CreationExtras of the held fragment's host activity.
 * LoginFragment passes it as the extras producer for its MainViewModel lazy.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityFactoryProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   public ActivityFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      return fragment.requireActivity().getDefaultViewModelCreationExtras();
   }
}

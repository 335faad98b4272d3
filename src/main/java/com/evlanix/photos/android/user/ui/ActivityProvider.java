/*
 * A no-argument function that returns the held fragment itself. LoginFragment uses it as the owner
 * producer, so LoginViewModel lives in the fragment's own store.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   public ActivityProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      return fragment;
   }
}

/*
 * Returns the default ViewModelProvider.Factory of the held fragment's host activity, read through
 * requireActivity(). LoginFragment gives it to the AuthViewModel lazy, so that model is built by
 * the activity's factory.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentDefaultFactoryProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   public FragmentDefaultFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      ViewModelProvider.Factory factory = fragment.requireActivity().getDefaultViewModelProviderFactory();
      return factory;
   }
}

/*
 * Returns the host activity's ViewModelStore rather than the fragment's own. LoginFragment uses it
 * for AuthViewModel, so that model is kept in the activity store.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentStoreProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   public FragmentStoreProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      return fragment.requireActivity().getViewModelStore();
   }
}

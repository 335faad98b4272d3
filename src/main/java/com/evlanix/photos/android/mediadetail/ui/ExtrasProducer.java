/*
 * Supplies the activity's default view-model creation extras to ViewModelLazy, which calls invoke
 * only when the view model is first requested.
 */
package com.evlanix.photos.android.mediadetail.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtrasProducer extends Lambda implements Function0 {
   public final ComponentActivity $this_viewModels;

   public ExtrasProducer(ComponentActivity activity) {
      super(0);
      this.$this_viewModels = activity;
   }

   @Override
   public final Object invoke() {
      return this.$this_viewModels.getDefaultViewModelCreationExtras();
   }
}

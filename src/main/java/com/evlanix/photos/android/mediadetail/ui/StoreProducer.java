/*
 * Supplies the activity's ViewModelStore to ViewModelLazy, so the view model lives in that store
 * and survives configuration changes of the activity.
 */
package com.evlanix.photos.android.mediadetail.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreProducer extends Lambda implements Function0 {
   public final ComponentActivity $this_viewModels;

   public StoreProducer(ComponentActivity mainActivity) {
      super(0);
      this.$this_viewModels = mainActivity;
   }

   @Override
   public final Object invoke() {
      return this.$this_viewModels.getViewModelStore();
   }
}

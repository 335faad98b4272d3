/*
 * Supplies the activity's default view-model factory to ViewModelLazy, which calls invoke only on
 * the first request, so the view model is built with that factory.
 */
package com.evlanix.photos.android.mediadetail.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FactoryProducer extends Lambda implements Function0 {
   public final ComponentActivity $this_viewModels;

   public FactoryProducer(ComponentActivity mainActivity) {
      super(0);
      this.$this_viewModels = mainActivity;
   }

   @Override
   public final Object invoke() {
      return this.$this_viewModels.getDefaultViewModelProviderFactory();
   }
}

/*
 * Supplies the activity's default view-model factory to ViewModelLazy, which calls invoke only on
 * the first request for the view model.
 */
package com.evlanix.photos.android.mediaplayer;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FactoryProducer extends Lambda implements Function0 {
   public final ComponentActivity $this_viewModels;

   public FactoryProducer(ComponentActivity activity) {
      super(0);
      this.$this_viewModels = activity;
   }

   @Override
   public final Object invoke() {
      return this.$this_viewModels.getDefaultViewModelProviderFactory();
   }
}

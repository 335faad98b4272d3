/*
 * Hosts the media-detail navigation graph with an AuthViewModel, which the base class reaches
 * through getViewModel. The view model comes from a ViewModelLazy tied to this activity's store,
 * factory and extras. It is therefore created on first use and kept across configuration changes.
 */
package com.evlanix.photos.android.mediadetail.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelLazy;

import app.binding.AbstractSingleLayoutBinding;
import app.logging.AppLogger;
import app.mediadetail.InjectableMediaActivity;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

import kotlin.jvm.internal.Reflection;

import androidx.databinding.DataBindingUtil;

import app.user.repository.UserRepository;

public final class MediaDetailActivity extends InjectableMediaActivity {
   public final ViewModelLazy viewModel;
   public UserRepository userRepo;

   public MediaDetailActivity() {
      FactoryProducer factoryProducer = new FactoryProducer(this);
      // Only the lazy wrapper is built here; the producers run at the first getValue, which
      // happens in onCreate after super.onCreate.
      this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(AuthViewModel.class), new StoreProducer(this), factoryProducer, new ExtrasProducer(this));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppLogger.instance.log("onCreate");
      LayoutInflater layoutInflater = this.getLayoutInflater();
      // Inflated with no parent and not attached, then set as the whole content view.
      AbstractSingleLayoutBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_media_details, null, false);
      this.setContentView(binding.getRoot());
      ((AuthViewModel) this.viewModel.getValue()).createDefaultToolBarUIResources();
   }

   @Override
   public final void prepareNavigation() {
   }

   @Override
   public final int getNavHostId() {
      return R.id.nav_host_media_detail_fragment;
   }

   @Override
   public final BaseViewModel getViewModel() {
      return (AuthViewModel) this.viewModel.getValue();
   }
}

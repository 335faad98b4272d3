/*
 * Connects the share pager fragment to Hilt. It wraps the host context so lookups reach the
 * fragment component, builds that component lazily, and injects the fragment once on its first
 * attach. Both attach overloads share the injected flag, so whichever runs first performs the
 * injection. The wrapped context is also handed to the layout inflater and returned from
 * getContext, and the default view-model factory is routed through Hilt's fragment factory.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.share.fragments.ShareViewPagerFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class ShareFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager {
   /**
    * Created on first use and then kept; it is never rebuilt.
    */
   public android.content.ContextWrapper contextWrapper;
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean hasHiltContext;
   public boolean injected = false;

   public final void initComponentContext() {
      if (this.contextWrapper == null) {
         Context context = super.getContext();
         this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
         // Records whether the getContext fix is disabled; getContext uses this to decide whether
         // to return the wrapper when there is no host context.
         this.hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.initComponentContext();
      // Guards against a second injection when the fragment is attached again.
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.generatedComponent();
         ShareViewPagerFragment fragment = (ShareViewPagerFragment)this;
         injector.inject();
      }
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      android.content.ContextWrapper wrapper = this.contextWrapper;
      // A re-attach must use the activity the wrapper was built for, because the wrapper is not
      // rebuilt.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
         "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initComponentContext();
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.generatedComponent();
         ShareViewPagerFragment fragment = (ShareViewPagerFragment)this;
         injector.inject();
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedState);
      // Views inflated by this fragment see the component context rather than the bare host
      // context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked on a private lock, so at most one component manager is built.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   @Override
   public final Context getContext() {
      // With no host context this returns null unless the fix is disabled; otherwise it returns
      // the wrapper, creating it first if needed.
      if (super.getContext() == null && !this.hasHiltContext) {
         return null;
      } else {
         this.initComponentContext();
         return this.contextWrapper;
      }
   }

   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }
}

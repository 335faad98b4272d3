/*
 * Gives a fragment Hilt injection by wrapping the host context in a component-aware
 * ContextWrapper, building the fragment's component on first use, and running injection once
 * during onAttach. getContext and onGetLayoutInflater hand out the wrapper, so fragment code and
 * inflated views see it. The view model factory is wrapped by Hilt's default factory. The lazy
 * wrapper, the injected flag and the double-checked component are shared state that must be set up
 * in onAttach before injection. The concrete instance is expected to be a ForgotPasswordFragment.
 */
package app.user.auth;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;


import app.base.ui.OrientationFragment;
import com.evlanix.photos.android.user.ui.ForgotPasswordFragment;

public abstract class HiltBaseFragment extends OrientationFragment implements GeneratedComponentManager {
   /**
    * Created lazily by ensureComponentManager and reused afterwards; it stays null until
    * ensureComponentManager first runs.
    */
   public android.content.ContextWrapper componentManager;
   public final Object componentLock = new Object();
   /**
    * Set from FragmentGetContextFix.isFragmentGetContextFixDisabled; getContext uses it to decide
    * whether to return null while detached.
    */
   public boolean hasHiltContext;
   /**
    * volatile, so the unlocked null check in generatedComponent sees a fully built manager
    * published by another thread.
    */
   public volatile FragmentComponentManager generatedComponent = null;
   public boolean injected = false;

   /**
    * Only the first call builds the wrapper and reads the flag; later calls keep both even if the
    * fragment's context changes.
    */
   public final void ensureComponentManager() {
      if (this.componentManager == null) {
         this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      boolean sameContext;
      // A fragment with no wrapper yet always passes; one that already has a wrapper passes only
      // if the wrapper's activity is the same instance.
      if (this.componentManager != null && FragmentComponentManager.findActivity(this.componentManager) != activity) {
         sameContext = false;
      } else {
         sameContext = true;
      }

      // Throws IllegalStateException for a different activity, because the existing wrapper and
      // injected objects would still refer to the old one.
      dagger.hilt.internal.Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentManager();
      if (!this.injected) {
         // Set before inject, so a second onAttach through either overload skips injection.
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.generatedComponent();
         // This cast throws ClassCastException unless the instance is a ForgotPasswordFragment.
         ForgotPasswordFragment fragment = (ForgotPasswordFragment)this;
         injector.inject();
      }

   }

   public void onAttach(Context context) {
      // The framework's onAttach(Context) can itself call onAttach(Activity), which would then
      // inject first. The injected flag keeps this overload from injecting a second time.
      super.onAttach(context);
      this.ensureComponentManager();
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.generatedComponent();
         ForgotPasswordFragment fragment = (ForgotPasswordFragment)this;
         injector.inject();
      }

   }

   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Clones the inflater with a wrapper context, so views inflated for this fragment can reach
      // its component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   public final Object generatedComponent() {
      // Double-checked locking: the lock is taken only while the manager is null, and the second
      // check stops two threads from each building one.
      if (this.generatedComponent == null) {
         synchronized(this.componentLock) {
            if (this.generatedComponent == null) {
               this.generatedComponent = new FragmentComponentManager(this);
            }
         }
      }

      return this.generatedComponent.generatedComponent();
   }

   public Context getContext() {
      // Before attach super.getContext() is null. In that case the method returns null unless the
      // flag is true; otherwise it returns the wrapper, which may be one built during an earlier
      // attach.
      if (super.getContext() == null && !this.hasHiltContext) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Hilt's factory handles its own view models and falls back to the fragment's default
      // factory passed here.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }
}

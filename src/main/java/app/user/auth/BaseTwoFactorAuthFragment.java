/*
 * Adds Hilt wiring to the two-factor screen. generatedComponent builds the
 * FragmentComponentManager lazily under a lock. ensureComponentManager creates the ContextWrapper
 * that getContext and onGetLayoutInflater expose. Both onAttach overloads prepare that wrapper and
 * then call injectTwoFactorAuthFragment, guarded by the injected flag so it runs once.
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

import com.evlanix.photos.android.user.ui.TwoFactorAuthFragment;


public abstract class BaseTwoFactorAuthFragment extends app.base.ui.OrientationFragment implements GeneratedComponentManager {
    public final Object componentLock = new Object();
    /**
     * Null until generatedComponent first runs. Volatile so the double-checked read sees a
     * completely constructed manager.
     */
    public volatile FragmentComponentManager generatedComponent;
    /**
     * Mirrors the Hilt flag. When true, getContext still returns the wrapper after the base
     * context is gone.
     */
    public boolean hasBaseContext;
    /**
     * Component-aware context, created once and then returned from every getContext call.
     */
    public android.content.ContextWrapper fragmentComponentManager;
    /**
     * Shared by both attach overloads so the injector runs once per fragment instance.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The unsynchronized check avoids locking on every call. The recheck inside the lock
        // prevents a second manager if two threads raced past the first check.
        if (this.generatedComponent == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponent == null) {
                    this.generatedComponent = new FragmentComponentManager(this);
                }
            }
        }
        FragmentComponentManager localManager = this.generatedComponent;
        if (localManager != null) {
            return localManager.generatedComponent();
        }
        return null;
    }

    public final void ensureComponentManager() {
        // The wrapper is never rebuilt, so a reattach to another activity is caught by the check
        // in onAttach(Activity).
        if (this.fragmentComponentManager == null) {
            Context context = super.getContext();
            this.fragmentComponentManager = FragmentComponentManager.createContextWrapper(context, this);
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper contextWrapper = this.fragmentComponentManager;
        // Guards against the fragment being attached to a different activity than the one its
        // wrapper already belongs to; throws IllegalStateException.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        if (!this.injected) {
            this.injected = true;
            // Both casts must succeed: the component must implement TwoFactorAuthFragmentCallback
            // and this object must be a TwoFactorAuthFragment.
            TwoFactorAuthFragmentCallback injector = (TwoFactorAuthFragmentCallback) generatedComponent();
            TwoFactorAuthFragment fragment = (TwoFactorAuthFragment) this;
            injector.injectTwoFactorAuthFragment();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        if (!this.injected) {
            this.injected = true;
            TwoFactorAuthFragmentCallback injector = (TwoFactorAuthFragmentCallback) generatedComponent();
            TwoFactorAuthFragment fragment = (TwoFactorAuthFragment) this;
            injector.injectTwoFactorAuthFragment();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with the wrapper as its context, so layouts inflated here see the
        // component-aware context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    // hands out the wrapped context once the fragment has a base context
    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Null only when there is no base context and the flag is off. In every other case it
        // returns the lazily built wrapper.
        if (super.getContext() != null || this.hasBaseContext) {
            ensureComponentManager();
            return this.fragmentComponentManager;
        }
        return null;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Routes view-model creation through Hilt's fragment factory, falling back to the
        // superclass default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

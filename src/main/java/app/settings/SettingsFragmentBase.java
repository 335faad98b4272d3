/*
 * Hilt base for SettingsFragment. It holds the fragment's component manager and context wrapper,
 * and hands the fragment once to SettingsFragmentInjector. Attach creates the wrapper, then the
 * component, then injects. The fix flag captured during attach decides whether getContext returns
 * null after detach. Inflation and view-model creation are both routed through Hilt.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import app.base.ui.AuthenticatedFragment;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class SettingsFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager<Object> {
    /**
     * Set only inside ensureComponent and never cleared on detach. That is why the attach check
     * can compare activities across attaches.
     */
    public ContextWrapper componentManager;
    /**
     * Built on demand by generatedComponent. Volatile for the unlocked first read.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * Prevents a second injectSettingsFragment call when both onAttach overloads fire, or when the
     * fragment attaches again.
     */
    public boolean injected = false;
    public boolean shouldCheckContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper activityComponentManager = this.componentManager;
        // Rejects a retained fragment that moves to another activity. A first attach always passes
        // because no wrapper exists yet.
        Preconditions.checkState(activityComponentManager == null || FragmentComponentManager.findActivity(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((SettingsFragmentInjector) generatedComponent()).injectSettingsFragment((SettingsFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        // Same one-time guard as the Activity overload, so whichever overload runs first performs
        // the injection.
        if (!this.injected) {
            this.injected = true;
            ((SettingsFragmentInjector) generatedComponent()).injectSettingsFragment((SettingsFragment) this);
        }
    }

    public final void ensureComponent() {
        if (this.componentManager == null) {
            // Wraps whatever super.getContext returns now. This runs once, so later host changes
            // do not rebuild the wrapper.
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.shouldCheckContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone carries a Hilt wrapper, so views built from it can reach the component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentHolder == null) {
            // Both threads may pass this check, but only one creates the manager inside the lock.
            synchronized (this.componentLock) {
                if (this.componentHolder == null) {
                    this.componentHolder = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentHolder.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // With the fix on, a detached fragment returns null. With it off, or while attached,
        // ensureComponent runs and the wrapper is returned.
        if (super.getContext() == null && !this.shouldCheckContext) {
            return null;
        }
        ensureComponent();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models are resolved through Hilt first.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Hilt base for PasscodeFragment. It builds a fragment component on demand, wraps the host context
 * so that component can be reached from it, and injects the fragment through
 * PasscodeFragmentInjector. Each onAttach overload calls ensureComponent before
 * generatedComponent, so the wrapper exists before injection. The injected flag holds injection to
 * one run per instance. getContext and onGetLayoutInflater both hand out wrapped contexts, and
 * view models are created through Hilt's factory, which delegates to the superclass one.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import app.base.ui.OrientationFragment;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class PasscodeFragmentBase extends OrientationFragment implements GeneratedComponentManager<Object> {
    /**
     * Holds the wrapped host context. It stays null until ensureComponent first runs, and once set
     * it is never replaced, so getContext returns the same wrapper across calls.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile so that the double-checked creation in generatedComponent publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * The flag is set before the injector call. The Context overload's super call can lead into
     * the Activity overload, and without the flag the fragment could be injected twice in one
     * attach.
     */
    public boolean injected = false;
    /**
     * Stays false until ensureComponent runs. Because of that, getContext returns null while the
     * fragment has never attached.
     */
    public boolean shouldCheckContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper activityComponentManager = this.componentManager;
        // The first attach passes because no wrapper exists yet. A later attach must resolve to
        // the same activity the wrapper was built on, or checkState throws.
        Preconditions.checkState(activityComponentManager == null || FragmentComponentManager.findActivity(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((PasscodeFragmentInjector) generatedComponent()).injectPasscodeFragment((PasscodeFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((PasscodeFragmentInjector) generatedComponent()).injectPasscodeFragment((PasscodeFragment) this);
        }
    }

    private void ensureComponent() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Stores whether the getContext fix is disabled. getContext reads this flag to decide
            // whether a detached fragment returns null or its old wrapper.
            this.shouldCheckContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater into a Hilt wrapper so that views inflated through it can reach the
        // fragment component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The outer check skips the lock once the manager exists, and the
        // inner check stops two racing threads from each building a manager.
        if (this.componentHolder == null) {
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
        // If the fragment is detached and the fix is on, this returns null as a plain fragment
        // would. Otherwise it returns the wrapper, even after detach.
        if (super.getContext() == null && !this.shouldCheckContext) {
            return null;
        }
        ensureComponent();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands Hilt the superclass factory as the delegate, so view models are resolved through
        // the component first.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Fragment base that builds a ContextWrapper over the host context on the first attach and injects
 * the fragment once per instance through AlbumSelectionInjector. It creates the component manager
 * lazily on first use. getContext and onGetLayoutInflater then hand out wrapped contexts instead
 * of the bare host context.
 */
package app.settings;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.base.ui.AuthenticatedFragment;

/** Base that wraps the fragment context and injects the fragment on its first attach. */
public abstract class BaseAlbumSelectionFragment extends AuthenticatedFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Holds the result of FragmentGetContextFix.isFragmentGetContextFixDisabled. When it is true,
     * getContext keeps returning the wrapper even after super.getContext() turns null.
     */
    public boolean contextWrapperEnabled;
    public volatile FragmentComponentManager generatedComponentManager;
    /**
     * Set before injection, so a second onAttach overload for the same attach, or a later
     * reattach, skips injecting again.
     */
    public boolean injected = false;
    /**
     * Private monitor for generatedComponent, kept separate from this so that outside locking on
     * the fragment cannot block it.
     */
    public final Object lock = new Object();

    /**
     * Creates contextWrapper once. contextWrapperEnabled is recorded at the same moment from the
     * same super.getContext(), and later calls keep both.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextWrapperEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // Once a wrapper exists, a later attach must come from the same activity, or checkState
        // throws IllegalStateException.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((AlbumSelectionInjector) generatedComponent()).injectAlbumSelectionFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // super.onAttach runs before the wrapper is built, because the wrapper reads super.getContext().
        super.onAttach(context);
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((AlbumSelectionInjector) generatedComponent()).injectAlbumSelectionFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Each call makes a fresh wrapper over the inflater's own context, so views inflated from
        // the clone get a Hilt wrapper rather than the bare context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked on lock with a volatile field, so concurrent callers end up sharing one
        // FragmentComponentManager.
        if (this.generatedComponentManager == null) {
            synchronized (this.lock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // When detached and the flag is false, returns null rather than the old wrapper. Otherwise
        // it returns the wrapper, building it first if needed.
        if (super.getContext() == null && !this.contextWrapperEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass's default factory in Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

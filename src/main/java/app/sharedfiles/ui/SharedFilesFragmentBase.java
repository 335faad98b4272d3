/*
 * Base for the shared-files fragment that wraps the fragment's context in a component-aware
 * ContextWrapper, lazily builds a FragmentComponentManager and requests injection once. On the
 * first attach, ensureComponentManager creates the wrapper; the generated component is then cast
 * to ComponentInjector and asked to inject. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory all route through the same component machinery. The wrapper
 * and the injected flag stay on the instance, so later attaches reuse them rather than rebuilding.
 */
package app.sharedfiles.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.sharedFiles.ui.SharedFilesFragment;


public abstract class SharedFilesFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager {
    /**
     * Volatile so that the unsynchronised first read in generatedComponent sees a fully
     * constructed manager.
     */
    public volatile FragmentComponentManager generatedComponent;
    public android.content.ContextWrapper componentManager;
    public final Object componentLock = new Object();
    /**
     * True when the fix flag read from the base context is disabled; getContext then keeps
     * returning the wrapper even after the fragment loses its context.
     */
    public boolean needsContextWrapper;
    public boolean injected = false;

    /**
     * Creates the wrapper only once, so it stays bound to the context seen on the first call.
     */
    public final void ensureComponentManager() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper activityComponentManager = componentManager;
        // The wrapper keeps the first activity, so a re-attach to a different activity fails here
        // rather than running with a stale context.
        Preconditions.checkState(activityComponentManager == null || FragmentComponentManager.findActivity(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        // Both onAttach overloads can run for one attach, and this flag limits injection to a
        // single call per instance.
        if (!this.injected) {
            this.injected = true;
            ComponentInjector injector = (ComponentInjector) generatedComponent();
            SharedFilesFragment fragment = (SharedFilesFragment) this;
            injector.inject();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        if (!this.injected) {
            this.injected = true;
            ComponentInjector injector = (ComponentInjector) generatedComponent();
            SharedFilesFragment fragment = (SharedFilesFragment) this;
            injector.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflaters handed out for this fragment's views carry a context wrapped for this
        // fragment's component rather than the plain activity context.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock makes sure only one manager is ever created, even when
        // several threads find the field still null.
        if (this.generatedComponent == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponent == null) {
                    this.generatedComponent = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponent.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Null is returned only when the fragment has no base context and the flag did not ask for
        // the wrapper; otherwise the wrapper is created if needed and returned.
        if (super.getContext() == null && !needsContextWrapper) {
            return null;
        }
        ensureComponentManager();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with the fragment factory from DefaultViewModelFactories.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

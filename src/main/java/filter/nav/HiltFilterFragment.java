/*
 * Base fragment for the filter list that wraps its context and injects itself on attach. Both
 * onAttach overloads build the context wrapper if it is missing. On the first attach they then
 * cast the lazily built component to FragmentInjector and call injectFilterListFragment.
 * getContext and onGetLayoutInflater hand out wrapped contexts, and generatedComponent creates the
 * FragmentComponentManager once under a lock.
 */
package filter.nav;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evlanix.photos.android.filters.ui.FilterListFragment;

import app.base.ui.AuthenticatedFragment;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base fragment that wraps its context and injects itself when first attached.
 */
public abstract class HiltFilterFragment extends AuthenticatedFragment implements GeneratedComponentManager {

    // Context wrapper returned from getContext().
    public android.content.ContextWrapper componentContext;
    /**
     * True when the get-context fix is disabled for the context the wrapper came from. In that
     * case getContext keeps returning the wrapper after the fragment detaches.
     */
    public boolean contextFromParent;

    /**
     * Volatile so that the unlocked null check in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManagerHolder;
    public final Object componentLockFromFragment = new Object();
    public boolean injected = false;

    public final void ensureComponentManager() {
        // The wrapper is built only once, and later calls keep it. onAttach(Activity) therefore
        // checks that a new attach is to the same activity.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext =
                    FragmentComponentManager.createContextWrapper(context, this);
            contextFromParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper componentContext = this.componentContext;
        // Rejects a second attach to a different activity: an existing wrapper must resolve to the
        // activity now being attached.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureComponentManager();
        if (!injected) {
            // The flag is set before injecting, so a later call to either onAttach overload does
            // not inject again.
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            FilterListFragment fragment = (FilterListFragment) this;
            injector.injectFilterListFragment();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            FilterListFragment fragment = (FilterListFragment) this;
            injector.injectFilterListFragment();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around a wrapper, so views it inflates get the wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManagerHolder == null) {
            synchronized (componentLockFromFragment) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = new FragmentComponentManager(this);
                }
            }
        }
        return componentManagerHolder.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // While detached this returns null, unless the get-context fix is off for the context the
        // wrapper was built from.
        if ((super.getContext() == null) && !contextFromParent) {
            return null;
        }
        // Builds the wrapper on first use if getContext is called before any onAttach.
        ensureComponentManager();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Injects the ReportProblem screen through Hilt and serves it a component-aware context. On attach
 * the context wrapper is created first; generatedComponent then builds the component under a lock
 * if needed, and the injected flag blocks a second injection. getContext, onGetLayoutInflater and
 * the view-model factory all route through the same component manager pair.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import app.base.ui.AuthenticatedFragment;
import com.evlanix.photos.android.settings.fragments.ReportProblem;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base for ReportProblem. On first attach it hands the fragment once to the component cast as
 * ReportProblemInjector.
 */
public abstract class ReportProblemFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager<Object> {
    /**
     * Wrapped context that getContext returns. It is null until the first ensureComponent call.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile pairs with the double-checked lock in generatedComponent. Without it, another
     * thread could see the field set before the manager is fully built.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * One-way switch. Once true it is never reset, so a re-attach of the same instance skips
     * injection.
     */
    public boolean injected = false;
    /**
     * Holds whether Hilt's getContext fix is disabled, as read from the context at wrapper
     * creation.
     */
    public boolean shouldCheckContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper activityComponentManager = this.componentManager;
        // With no wrapper yet, the check passes trivially. Otherwise the existing wrapper's
        // activity must match, or it throws with the retained-fragment message.
        Preconditions.checkState(activityComponentManager == null || FragmentComponentManager.findActivity(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((ReportProblemInjector) generatedComponent()).injectReportProblem((ReportProblem) this);
        }
    }

    /**
     * Through the super call, this overload can run together with the Activity overload. Both
     * share the injected flag, so injection happens once.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((ReportProblemInjector) generatedComponent()).injectReportProblem((ReportProblem) this);
        }
    }

    /**
     * Public, so callers outside the class can force the wrapper to be created. Repeat calls do
     * nothing.
     */
    public final void ensureComponent() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.shouldCheckContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflation goes through a fresh wrapper around the inflater, so inflated views see the
        // component as well.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The lock is taken only while no manager exists. After that, each call returns the cached
        // manager's component.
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
        // Example: if the fragment was never attached, the super context is null and
        // shouldCheckContext is still false, so this returns null.
        if (super.getContext() == null && !this.shouldCheckContext) {
            return null;
        }
        ensureComponent();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the delegate of Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

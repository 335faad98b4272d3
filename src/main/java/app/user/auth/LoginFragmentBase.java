/*
 * Hilt plumbing for a fragment built on OrientationFragment. It builds a context wrapper from the
 * host context on attach and creates one FragmentComponentManager lazily under a lock. On the
 * first attach it casts the generated component to FragmentInjector and calls inject once.
 * getContext and onGetLayoutInflater expose the wrapped context, so lookups made through views or
 * the fragment's context reach the component. The default view model factory is routed through
 * Hilt.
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

import com.evlanix.photos.android.user.ui.LoginFragment;

public abstract class LoginFragmentBase extends OrientationFragment implements GeneratedComponentManager {
    /**
     * Assigned once in initComponentManager. It is tied to the first host context and never
     * cleared.
     */
    public android.content.ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Taken from isFragmentGetContextFixDisabled at init. It lets getContext keep returning the
     * wrapper after detach.
     */
    public boolean componentManagerReady;
    /**
     * Makes FragmentInjector.inject run at most once, even when both onAttach overloads run.
     */
    public boolean inject = false;

    public final void initComponentManager() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentManagerReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper contextWrapper = this.componentContext;
        boolean z = true;
        // A second attach to another activity, as happens with a retained fragment, fails
        // checkState, because the stored wrapper still points at the old activity.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        dagger.hilt.internal.Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            LoginFragment fragment = (LoginFragment) this;
            // The cast is checked at runtime. A component that does not implement FragmentInjector
            // throws ClassCastException here, on first attach.
            injector.inject();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            FragmentInjector injector = (FragmentInjector) generatedComponent();
            LoginFragment fragment = (LoginFragment) this;
            injector.inject();
        }
    }

    @Override
    public final Context getContext() {
        // With no base context and the flag unset, null is returned, as a plain detached fragment
        // would return.
        if (super.getContext() == null && !this.componentManagerReady) {
            return null;
        }
        initComponentManager();
        return this.componentContext;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Double-checked creation: the volatile field and componentManagerLock together
            // guarantee a single manager per instance.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Uses Hilt's fragment factory over the inherited default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Hilt plumbing for a fragment built on BaseViewModelFragment. It wraps the context and layout
 * inflater with FragmentComponentManager wrappers and creates the component manager on first use.
 * On the first attach it casts the generated component to Callback and calls run once. The wrapped
 * context is built from super.getContext() during attach and is reused after that. getContext
 * returns it only when the fragment is attached or the context-fix flag allows it.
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

import app.base.ui.BaseViewModelFragment;

import com.evlanix.photos.android.user.ui.IdriveRedirectDialog;

public abstract class IdriveRedirectDialogBase extends BaseViewModelFragment implements GeneratedComponentManager {
    /**
     * Set once by initComponentManager and never reset, so later attaches reuse the first wrapper.
     */
    public android.content.ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Set from isFragmentGetContextFixDisabled at init. getContext consults it when the base
     * context is null.
     */
    public boolean componentManagerReady;
    /**
     * Guards the Callback.run call so that it happens once, even if both onAttach overloads fire.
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
        // If a wrapper already exists for a different activity, checkState fails. This is how
        // re-attaching a retained fragment to a new activity is rejected.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        dagger.hilt.internal.Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            Callback injector = (Callback) generatedComponent();
            IdriveRedirectDialog dialog = (IdriveRedirectDialog) this;
            // Runs only on the first attach, after the component manager and context wrapper
            // exist.
            injector.run();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            Callback injector = (Callback) generatedComponent();
            IdriveRedirectDialog dialog = (IdriveRedirectDialog) this;
            injector.run();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with a wrapped context lets inflated views resolve the component
        // through their context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Context getContext() {
        // Null while detached, unless the flag from initComponentManager says the wrapper may
        // still be returned.
        if (super.getContext() == null && !this.componentManagerReady) {
            return null;
        }
        initComponentManager();
        return this.componentContext;
    }

    @Override
    public final Object generatedComponent() {
        // Lazily creates a single FragmentComponentManager under componentManagerLock. The
        // volatile field makes the first, unlocked check valid.
        if (this.componentManager == null) {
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
        // Wraps the inherited default factory with Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

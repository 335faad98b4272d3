/*
 * Base for the upgrade-banner fragment that wires injection into the attach lifecycle. On attach
 * it builds a context wrapper bound to this fragment, then, once per instance, gets the component
 * from a lazily created FragmentComponentManager and passes the fragment to injectUpgradeBanner.
 * getContext and onGetLayoutInflater return wrapped contexts so inflation goes through the
 * fragment's component. The Activity overload of onAttach also checks that a reattach uses the
 * same activity.
 */
package app.upload.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment;


public abstract class UpgradeBannerFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager<Object> {

    /**
     * Wrapped context handed out by getContext, created from the host context the first time
     * ensureComponentManager runs.
     */
    public ContextWrapper componentManager;
    /**
     * When true, getContext still returns the wrapper after the host context is gone.
     */
    public boolean disableContextWrapper;
    /**
     * Volatile so a manager built under the lock is seen fully built by threads that skip the
     * lock.
     */
    public volatile FragmentComponentManager componentManagerHolder;
    public final Object componentLock;
    /**
     * Set before injecting so a second onAttach, through either overload, does not inject again.
     */
    public boolean injected;

    public UpgradeBannerFragmentBase() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }

    public final void ensureComponentManager() {
        // Later calls keep the wrapper from the first attach; super.getContext() must already be
        // non-null here.
        if(this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentManagerImpl = this.componentManager;
        // Fails when a wrapper already exists for another activity, e.g. a retained fragment moved
        // to a new activity, and checkState then throws IllegalStateException.
        boolean componentNull = componentManagerImpl == null || FragmentComponentManager.findActivity(componentManagerImpl) == activity;
        Preconditions.checkState(componentNull, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentManager();
        if(!this.injected) {
            this.injected = true;
            ((UpgradeBannerInjector)this.generatedComponent()).injectUpgradeBanner(((UpgradeBannerFragment) this));
        }
    }

    @Override
    public final void onAttach(Context icontext) {
        // The superclass attaches first, so super.getContext() is available to ensureComponentManager.
        super.onAttach(icontext);
        this.ensureComponentManager();
        // The Activity overload may already have injected during super.onAttach(icontext), so the
        // flag is checked again.
        if(!this.injected) {
            this.injected = true;
            ((UpgradeBannerInjector)this.generatedComponent()).injectUpgradeBanner(((UpgradeBannerFragment) this));
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context wrapped for this fragment rather than the plain host
        // context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: only the first caller that finds the holder empty creates the
        // manager.
        if(this.componentManagerHolder == null) {
            synchronized(this.componentLock) {
                if(this.componentManagerHolder == null) {
                    this.componentManagerHolder = new FragmentComponentManager(this);
                }
            }
        }

        return this.componentManagerHolder.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // After detach the host context is null, and null is returned unless the fix flag keeps
        // the wrapper available.
        if(super.getContext() == null && !this.disableContextWrapper) {
            return null;
        }

        this.ensureComponentManager();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The fragment's default factory is wrapped so view models can receive injected
        // dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

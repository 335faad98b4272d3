/*
 * Hilt base for WebViewFragment that manages its component and context wrapping. Unlike the other
 * bases, injection here calls a no-argument method on WebViewFragmentInjector, so no fragment
 * instance reaches the component. Attach still creates the wrapper first and guards injection with
 * a one-time flag. getContext, the inflater and view-model creation all go through the lazily
 * built FragmentComponentManager.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import app.base.ui.AuthenticatedFragment;
import com.evlanix.photos.android.settings.fragments.WebViewFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class WebViewFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager<Object> {
    /**
     * Wrapper returned by getContext. Built once from the super context and kept after detach.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile for the unlocked read in generatedComponent. It is assigned once, under
     * componentLock.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * Set before the injector call, so a nested attach through the other overload skips a second
     * call.
     */
    public boolean injected = false;
    public boolean shouldCheckContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper activityComponentManager = this.componentManager;
        // Passes on a first attach. Later attaches must target the activity the existing wrapper
        // belongs to, or this throws.
        Preconditions.checkState(activityComponentManager == null || FragmentComponentManager.findActivity(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            // The cast fails with ClassCastException if the component does not implement
            // WebViewFragmentInjector.
            WebViewFragmentInjector injector = (WebViewFragmentInjector) generatedComponent();
            // The injector takes no argument; the cast only checks the type.
            WebViewFragment webViewFragment = (WebViewFragment) this;
            injector.injectWebViewFragment();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            WebViewFragmentInjector injector = (WebViewFragmentInjector) generatedComponent();
            // A ClassCastException here means the running instance is not a WebViewFragment, and
            // injection stops before the injector is called.
            WebViewFragment webViewFragment = (WebViewFragment) this;
            injector.injectWebViewFragment();
        }
    }

    /**
     * Does nothing once the wrapper exists. Both fields are set together on the first call.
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
        // Each call wraps the inflater in a new Hilt context rather than reusing the stored
        // wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // After the first creation this check alone decides, so the lock is taken at most a
        // handful of times.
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
        // Returns null only if the fragment is detached and the fix is on. Before any attach,
        // shouldCheckContext is still false, so an unattached fragment returns null.
        if (super.getContext() == null && !this.shouldCheckContext) {
            return null;
        }
        ensureComponent();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models go through Hilt's fragment factory, with the superclass factory as its
        // delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Hilt plumbing for a dialog fragment. It wraps the fragment's context and layout inflater in
 * FragmentComponentManager wrappers and builds one component manager per instance, on first use.
 * On the first onAttach it casts the generated component to DialogConfirmListener and calls
 * onConfirm once. getContext and onGetLayoutInflater both hand out the wrapped context, so views
 * and lookups go through the component's context. The wrapper is built from super.getContext(), so
 * getContext only becomes useful once the fragment has been attached.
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

import com.evlanix.photos.android.user.ui.ForgotPasswordSuccessDialog;

public abstract class ForgotPasswordSuccessDialogBase extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager {
    /**
     * Stays null until initComponentManager runs while attached. After that it is never replaced,
     * so the first host context fixes the wrapper for the life of this instance.
     */
    public android.content.ContextWrapper componentContext;
    /**
     * Volatile so that the double-checked lock in generatedComponent publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Holds the result of isFragmentGetContextFixDisabled. getContext reads it to decide whether a
     * detached fragment returns null or still returns the wrapper.
     */
    public boolean componentManagerReady;
    /**
     * Both onAttach overloads may run for one attach, and this flag keeps the injector call to at
     * most once per instance.
     */
    public boolean inject = false;

    public ForgotPasswordSuccessDialogBase() {
    }

    public ForgotPasswordSuccessDialogBase(int i) {
        super(i);
    }

    public final void initComponentManager() {
        // The null check makes repeated calls cheap and idempotent. Both onAttach overloads and
        // getContext call this method.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentManagerReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper contextWrapper = this.componentContext;
        boolean z = true;
        // A retained fragment that is re-attached to a new activity would keep the old wrapper.
        // Comparing the wrapper's activity with the new one makes checkState fail instead.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        dagger.hilt.internal.Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            DialogConfirmListener injector = (DialogConfirmListener) generatedComponent();
            ForgotPasswordSuccessDialog dialog = (ForgotPasswordSuccessDialog) this;
            injector.onConfirm();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            DialogConfirmListener injector = (DialogConfirmListener) generatedComponent();
            ForgotPasswordSuccessDialog dialog = (ForgotPasswordSuccessDialog) this;
            injector.onConfirm();
        }
    }

    @Override
    public final Context getContext() {
        // Returning null while detached mirrors the platform behaviour, unless the flag computed
        // at init says to keep returning the wrapper.
        if (super.getContext() == null && !this.componentManagerReady) {
            return null;
        }
        initComponentManager();
        return this.componentContext;
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Double-checked locking: the unsynchronised read avoids the lock once the manager
            // exists, and the second check stops two threads from each creating one.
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
        // The superclass factory is passed through Hilt's fragment factory, so view models
        // requested with defaults can be built by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

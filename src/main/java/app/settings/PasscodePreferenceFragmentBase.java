/*
 * Gives PasscodePreferenceFragment Hilt wiring on top of AuthenticatedFragment. Each onAttach
 * overload first makes sure the context wrapper exists, then asks generatedComponent for the
 * lazily built component and injects through injectInto. A flag stops a second injection when both
 * overloads run. getContext and the layout inflater return wrapped contexts, so anything created
 * from them resolves against this fragment's component. ensureComponent is public here, so code
 * outside the class can also force the wrapper to be created.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import app.base.ui.AuthenticatedFragment;
import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base for PasscodePreferenceFragment. It owns the component, wraps the context and injects
 * through PasscodePreferenceFragmentInjector once.
 */
public abstract class PasscodePreferenceFragmentBase extends AuthenticatedFragment implements GeneratedComponentManager<Object> {
    /**
     * Created once by ensureComponent and never reassigned afterwards. The onAttach(Activity)
     * check compares against its activity.
     */
    public ContextWrapper componentManager;
    /**
     * Read without the lock on the fast path. That is only sound because the field is volatile.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * Guards injectInto so it runs once per instance, even if the fragment goes through onAttach
     * again.
     */
    public boolean injected = false;
    public boolean shouldCheckContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // This captures the wrapper from any earlier attach before ensureComponent runs. On a
        // first attach it is null and the state check passes.
        ContextWrapper activityComponentManager = this.componentManager;
        // Throws IllegalStateException if the fragment is re-attached to a different activity than
        // the one its wrapper was built on.
        Preconditions.checkState(activityComponentManager == null || FragmentComponentManager.findActivity(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((PasscodePreferenceFragmentInjector) generatedComponent()).injectInto((PasscodePreferenceFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        if (!this.injected) {
            this.injected = true;
            ((PasscodePreferenceFragmentInjector) generatedComponent()).injectInto((PasscodePreferenceFragment) this);
        }
    }

    /**
     * Idempotent. After the first call it returns without touching either field. It also records
     * the fix flag from the same super context.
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
        // Each call builds a new wrapper around the inflater rather than reusing componentManager.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // First check without the lock. Most calls take this path once the manager exists.
        if (this.componentHolder == null) {
            synchronized (this.componentLock) {
                // Re-checked under componentLock so that only one FragmentComponentManager is ever
                // assigned.
                if (this.componentHolder == null) {
                    this.componentHolder = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentHolder.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Null is returned only when the super context is null and the fix is on. With the fix
        // disabled, a detached fragment still gets its old wrapper.
        if (super.getContext() == null && !this.shouldCheckContext) {
            return null;
        }
        ensureComponent();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Builds view models through Hilt, using the superclass factory as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

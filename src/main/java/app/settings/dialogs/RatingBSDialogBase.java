/*
 * Hooks a bottom sheet dialog fragment into Hilt: on the first attach it wraps the host context,
 * lazily creates a single component manager, casts the component to RatingBSDialogInjector and
 * calls its hook one time. getContext returns this wrapper, and onGetLayoutInflater clones the
 * inflater into it. The default view model factory is passed through Hilt's fragment factory.
 * Wrapper, manager and injected flag are per-instance state set up on first use.
 */
package app.settings.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evlanix.photos.android.settings.dialogs.RatingBSDialogFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class RatingBSDialogBase
        extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {

    /**
     * Copied from the Hilt flag when the wrapper is built; if true, getContext keeps returning the
     * wrapper after the host context goes null.
     */
    public boolean contextInjected;
    public final Object componentLock = new Object();
    public ContextWrapper componentManager;
    public volatile FragmentComponentManager generatedComponent;
    /**
     * Becomes true just before the injector call, so that call happens at most once per instance
     * across both onAttach overloads.
     */
    public boolean injected = false;

    public RatingBSDialogBase() {
    }

    public RatingBSDialogBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    public final void initializeComponentContext() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A repeat attach to another activity fails this check, because the stored wrapper was
        // made for the first one.
        Preconditions.checkState(
                componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            RatingBSDialogInjector injector = (RatingBSDialogInjector) generatedComponent();
            RatingBSDialogFragment fragment = (RatingBSDialogFragment) this;
            injector.injectRatingBSDialogFragment();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // This overload skips the activity check and goes straight to building the wrapper if it
        // is still missing.
        initializeComponentContext();
        if (!injected) {
            injected = true;
            RatingBSDialogInjector injector = (RatingBSDialogInjector) generatedComponent();
            RatingBSDialogFragment fragment = (RatingBSDialogFragment) this;
            injector.injectRatingBSDialogFragment();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on a volatile field means only one FragmentComponentManager is created
        // across threads.
        if (generatedComponent == null) {
            synchronized (componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = new FragmentComponentManager(this);
                }
            }
        }
        // Each call asks the same manager instance for its component.
        return generatedComponent.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null before attach or after detach unless the Hilt flag was set.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initializeComponentContext();
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

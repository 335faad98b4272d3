/*
 * Hilt base for the gallery fragment. On attach it wraps the host context in a fragment context
 * wrapper, then runs injection once through the component cast to GalleryInjector. getContext and
 * the layout inflater both hand out wrapped contexts, so views and lookups see the fragment's
 * component. The component manager is created lazily behind a lock, and the injected flag keeps
 * repeated attaches from injecting again.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.media.ui.GalleryFragment;

public abstract class InjectableFragment extends AuthenticatedFragment implements GeneratedComponentManager {

    /**
     * Holds the wrapper around the host context; initComponentManager creates it once.
     */
    public android.content.ContextWrapper componentManager;

    /**
     * When true, getContext keeps returning the wrapper even after super.getContext() has become
     * null.
     */
    public boolean disableGetContext;

    public volatile FragmentComponentManager generatedComponentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public final void initComponentManager() {
        // Only the first call builds the wrapper and reads the flag, and later calls keep those
        // first values.
        if (componentManager == null) {
            Context context = super.getContext();
            componentManager = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // The context wrapper must not have been built for a different activity.
        android.content.ContextWrapper componentManager = this.componentManager;
        // Fails when the wrapper was built for a different activity, that is, when the same
        // fragment instance is attached to a new host.
        dagger.hilt.internal.Preconditions.checkState(
                componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");

        initComponentManager();

        // Both onAttach overloads can run for a single attach, and this flag makes the second one
        // skip injection.
        if (!injected) {
            injected = true;
            GalleryInjector injector = (GalleryInjector) generatedComponent();
            GalleryFragment fragment = (GalleryFragment) this;
            injector.injectGalleryFragment();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        if (!injected) {
            injected = true;
            GalleryInjector injector = (GalleryInjector) generatedComponent();
            GalleryFragment fragment = (GalleryFragment) this;
            injector.injectGalleryFragment();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapped context so that inflated views can reach the
        // fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (generatedComponentManager == null) {
            synchronized (componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return generatedComponentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Once super.getContext() is null this returns null, as a plain fragment would, unless the
        // flag is set.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}

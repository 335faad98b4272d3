package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.media.ui.GalleryFragment;

/**
 * Fragment base class that builds its context wrapper and injects itself once, on the first
 * attach.
 */
public abstract class InjectableFragment extends AuthenticatedFragment implements rj.b_2 {

    public pj.h_2 componentManager;

    public boolean disableGetContext;

    public volatile pj.f_2 generatedComponentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    /**
     * Built only once, from the host context. Later calls keep the first wrapper.
     */
    public final void initComponentManager() {
        if (componentManager == null) {
            Context context = super.getContext();
            componentManager = new pj.h_2(context, this);
            disableGetContext = mj.a_2.a(super.getContext());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // The context wrapper must not have been built for a different activity.
        pj.h_2 componentManager = this.componentManager;
        // Reattaching this fragment to a different activity fails this check, because the wrapper
        // was built for the first one.
        f2.a_2.e(
                componentManager == null || pj.f_2.b(componentManager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");

        initComponentManager();

        // Both onAttach overloads can run for a single attach. The flag keeps injection to one
        // run.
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
        // Inflaters from this fragment are cloned around a wrapped context.
        return layoutInflater.cloneInContext(new pj.h_2(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Lazy creation under the lock. The field is volatile so readers outside the lock see a
        // built instance.
        if (generatedComponentManager == null) {
            synchronized (componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = new pj.f_2(this);
                }
            }
        }
        return generatedComponentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null while no host context exists unless disableGetContext is set. Otherwise it
        // returns the wrapper, not the host context.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return oj.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Base activity that wires Hilt injection. The constructor registers a context listener that
 * injects once a context exists. generatedComponent lazily builds one component manager per
 * instance, and the default view model factory is wrapped so Hilt can supply view models.
 */
package app.mediadetail;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.BaseActivity;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectableMediaActivity<T extends BaseViewModel> extends BaseActivity<T> implements GeneratedComponentManager<Object> {
    /**
     * Volatile together with the lock gives double-checked creation, so concurrent callers all see
     * a single manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set by ActivityInjectionCallback just before it injects, so injection runs only once.
     */
    public boolean injected = false;

    public InjectableMediaActivity() {
        addOnContextAvailableListener(new ActivityInjectionCallback(this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

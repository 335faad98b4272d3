/*
 * Base activity that registers an ActivityInjector in its constructor, so injection runs when a
 * context first becomes available. generatedComponent builds the ActivityComponentManager lazily,
 * only once, using double-checked locking on componentLock. The default view model factory is
 * routed through DefaultViewModelFactories.
 */
package filter.nav;

import androidx.lifecycle.ViewModelProvider;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import app.base.ui.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltFilterActivity<T extends BaseViewModel> extends BaseActivity<T> implements GeneratedComponentManager {
    /**
     * Volatile so that the unlocked null check in generatedComponent sees a manager that another
     * thread has fully built.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * ActivityInjector sets this flag before injecting, so injection happens only once.
     */
    public boolean injected = false;

    /**
     * Injects the activity once a context becomes available.
     */
    public HiltFilterActivity() {
        super();
        addOnContextAvailableListener(new ActivityInjector(this));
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
        // Passes the superclass factory on for DefaultViewModelFactories to wrap.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

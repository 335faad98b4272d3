/*
 * Base activity that creates its Hilt component on demand and injects itself as soon as a context
 * is available. The constructor registers SettingsInjectionCallback, which calls
 * generatedComponent; that method builds one ActivityComponentManager lazily and returns its
 * component. componentInjected is shared with the callback so that injection runs once.
 */
package app.settings.di;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import app.base.ui.BaseActivity;

public abstract class InjectableActivity<T extends BaseViewModel> extends BaseActivity<T> implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock;
    public boolean componentInjected = false;

    public InjectableActivity() {
        componentLock = new Object();
        addOnContextAvailableListener(new SettingsInjectionCallback(this));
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

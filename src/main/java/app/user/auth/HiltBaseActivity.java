/*
 * Base activity holding one lazily built Hilt ActivityComponentManager. Injection runs through
 * ActivityComponentListener, which reads and sets the injected flag here, so it happens once per
 * instance. View-model creation goes through Hilt's activity factory.
 */
package app.user.auth;

import app.base.ui.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltBaseActivity extends BaseActivity implements GeneratedComponentManager {
    public final Object componentLock = new Object();
    public volatile ActivityComponentManager componentManager;
    public boolean injected = false;

    public HiltBaseActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available, and injection runs from that event.
        addOnContextAvailableListener(new ActivityComponentListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on componentLock: the volatile manager is created at most once,
        // and later calls skip the lock.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        ActivityComponentManager localManager = this.componentManager;
        if (localManager != null) {
            return localManager.generatedComponent();
        }
        return null;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

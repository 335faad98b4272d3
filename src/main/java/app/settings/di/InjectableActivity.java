package app.settings.di;

import androidx.lifecycle.d0_2;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import app.base.ui.BaseActivity;

public abstract class InjectableActivity<T extends BaseViewModel> extends BaseActivity<T> implements rj.b_2 {
    public volatile pj.a_2 componentManager;
    public final Object componentLock;
    public boolean componentInjected = false;

    public InjectableActivity() {
        componentLock = new Object();
        T(new SettingsInjectionCallback(this));
    }

    @Override
    public final Object j() {
        // Double-checked locking. The volatile field publishes the manager built under the lock,
        // so only one manager is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new pj.a_2(this);
                }
            }
        }
        return componentManager.j();
    }

    @Override
    public final d0_2.b_2 r() {
        return oj.a_2.a(this, super.r());
    }
}

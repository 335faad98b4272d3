package filter.nav;

import androidx.lifecycle.ViewModelProvider;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import app.base.ui.BaseActivity;

import viewmodels.ViewModelFactoryProvider;

import managers.ActivityComponentHolder;

import components.GeneratedComponentOwner;

public abstract class HiltFilterActivity<T extends BaseViewModel> extends BaseActivity<T> implements  GeneratedComponentOwner {
    /**
     * volatile is needed for the double-checked locking in generatedComponent; without it another
     * thread could see a holder that is only partly built.
     */
    public volatile ActivityComponentHolder componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Injects the activity once a context becomes available.
     */
    public HiltFilterActivity() {
        super();
        // Registered in the constructor, so it is in place before any context becomes available.
        addOnContextAvailableListener(new ActivityInjector(this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentHolder(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }


    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the superclass factory on for ViewModelFactoryProvider to wrap.
        return ViewModelFactoryProvider.forActivity(this, super.getDefaultViewModelProviderFactory());
    }
}

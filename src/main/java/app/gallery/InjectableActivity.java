/*
 * Base for view-model activities under Hilt. The component manager is created on first use behind
 * a lock, and the injected flag it shares with ActivityContextListener limits injection to one run
 * per instance.
 */
package app.gallery;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import app.base.ui.BaseActivity;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

/** An activity base class that injects itself once its context becomes available. */
public abstract class InjectableActivity<T extends BaseViewModel>
    extends BaseActivity<T> implements GeneratedComponentManager {

  /**
   * volatile so that double-checked creation in generatedComponent hands other threads a fully
   * built manager.
   */
  public volatile ActivityComponentManager componentManager;
  public final Object componentLock = new Object();
  public boolean injected = false;

  public InjectableActivity() {
    // Registered in the constructor so that it is in place before the activity's context becomes
    // available.
    addOnContextAvailableListener(new ActivityContextListener(this));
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
    // Wraps the default factory with Hilt's, so view models obtained here can receive injected
    // dependencies.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}

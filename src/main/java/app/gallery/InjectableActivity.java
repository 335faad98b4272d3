package app.gallery;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.BaseActivity;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

/** An activity base class that injects itself once its context becomes available. */
public abstract class InjectableActivity<T extends BaseViewModel>
    extends BaseActivity<T> implements rj.b_2 {

  /**
   * Created lazily on the first generatedComponent call. It is volatile so a thread reading it
   * outside the lock sees a fully built instance.
   */
  public volatile pj.a_2 componentManager;
  public final Object componentLock = new Object();
  public boolean injected = false;

  public InjectableActivity() {
    // Registered in the constructor, before any lifecycle callback, so injection runs as soon as a
    // context is available.
    addOnContextAvailableListener(new ActivityContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new pj.a_2(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return oj.a_2.a(
        this, super.getDefaultViewModelProviderFactory());
  }
}

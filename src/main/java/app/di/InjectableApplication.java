package app.di;

import android.app.Application;

import com.evlanix.photos.android.IDrivePhotosApp;

import components.ComponentManager;
import components.ComponentSupplier;
import generated.GeneratedComponentOwner;

/**
 * Base for the application class. Its onCreate injects the application before the framework's
 * onCreate runs.
 */
public abstract class InjectableApplication extends Application implements GeneratedComponentOwner {
  public boolean injected = false;

  public final ComponentManager componentManager = new ComponentManager(new ComponentSupplier() {});

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    // The flag limits injection to a single run even if onCreate is called again on this instance.
    if (!injected) {
      injected = true;
      AppInjector appInjector = (AppInjector) generatedComponent();
      // The cast throws ClassCastException unless the running application is an IDrivePhotosApp,
      // and the component must implement AppInjector.
      appInjector.inject((IDrivePhotosApp) this);
    }
    // Injection happens before this call, so a subclass that calls super.onCreate() first has its
    // injected members set when its own body continues.
    super.onCreate();
  }
}

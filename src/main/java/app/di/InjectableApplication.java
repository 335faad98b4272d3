/*
 * Application base class that owns the app-wide component and injects the application into it
 * once, before the framework's own onCreate work. The component manager builds the component from
 * four modules through the supplier, the first time the manager asks for it. generatedComponent
 * returns that component, and onCreate casts it to AppInjector to perform the injection.
 */
package app.di;

import android.app.Application;

import com.evlanix.photos.android.IDrivePhotosApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

import module.AppModule;
import module.NetworkModule;
import progress.ProgressModule;

public abstract class InjectableApplication extends Application implements GeneratedComponentManager<Object> {
  /**
   * The flag is set before inject runs, so any repeated or reentrant onCreate skips a second
   * injection of the same object.
   */
  public boolean injected = false;

  /**
   * The supplier creates a fresh AppComponent each time it is called, so single ownership of the
   * component rests with the manager.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return new AppComponent(new NetworkModule(), new AppModule(),
          new ApplicationContextModule(InjectableApplication.this), new ProgressModule());
    }
  });

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      // The cast holds only if the component returned by the manager implements AppInjector;
      // otherwise it throws a ClassCastException here.
      AppInjector appInjector = (AppInjector) generatedComponent();
      // The cast requires the runtime object to be an IDrivePhotosApp; any other subclass of this
      // class fails here with a ClassCastException.
      appInjector.inject((IDrivePhotosApp) this);
    }
    // Injection comes first, so injected fields are already filled when Application.onCreate and
    // the rest of the subclass's onCreate run.
    super.onCreate();
  }
}

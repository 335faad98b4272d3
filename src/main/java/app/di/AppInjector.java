/*
 * Interface the application component implements so that startup can inject members into the
 * application object.
 */
package app.di;

import com.evlanix.photos.android.IDrivePhotosApp;

public interface AppInjector {
  void inject(IDrivePhotosApp application);
}

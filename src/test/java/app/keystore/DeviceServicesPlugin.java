package app.keystore;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part of the app's start, before Robolectric makes the application that the manifest names: the
 * device's keystore (which the app's session storage opens while the app is injected) and real bound services
 * (the app's database binds Room's invalidation service).
 */
public final class DeviceServicesPlugin implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    AndroidKeyStoreProvider.install();
    System.setProperty("robolectric.bindRealServices", "true");
  }
}

package app.di;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;

/**
 * Holds the app component; builds the service component that injects services and workers.
 */
public final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
  public final AppComponent app;

  public Service service;

  public ServiceComponentBuilder(AppComponent app) {
    this.app = app;
  }

  @Override
  public ServiceComponentBuilder service(Service service) {
    this.service = service;
    return this;
  }

  @Override
  public ServiceComponent build() {
    return new AppMembersInjector(app);
  }
}

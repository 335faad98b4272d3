package app.di;

/**
 * Holds only the app component; declares no build methods.
 */
public final class ServiceComponentBuilder implements nj.b_2 {
  public final AppComponent app;

  public ServiceComponentBuilder(AppComponent app) {
    this.app = app;
  }
}

package app.di;

/**
 * Holds only the app component; declares no members beyond it.
 */
public final class ViewModelComponent implements nj.d_2 {
  public final AppComponent app;

  public ViewModelComponent(AppComponent app) {
    this.app = app;
  }
}

package app.di;

import androidx.lifecycle.v_2;

import components.ScopedComponent;

/**
 * Pairs the app-wide component with a retained one; state stays null until assigned elsewhere.
 */
public final class ComponentScope implements ScopedComponent {
  public v_2 state;

  public final AppComponent appComponent;

  public final RetainedComponent retainedComponent;

  public ComponentScope(AppComponent appComponent, RetainedComponent retainedComponent) {
    this.appComponent = appComponent;
    this.retainedComponent = retainedComponent;
  }
}

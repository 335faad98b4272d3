/*
 * Collects a saved state handle and a view model lifecycle through setters that return this same
 * builder, so calls chain. build() passes only appComponent and retainedComponent to a new
 * ViewModelProviderMap.
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * Pairs the app-wide component with a retained one; state stays null until savedStateHandle()
 * assigns it. Builds the view model component.
 */
public final class ComponentScope implements ViewModelComponentBuilder {
  public SavedStateHandle state;

  public ViewModelLifecycle viewModelLifecycle;

  public final AppComponent appComponent;

  public final SingletonComponentImpl retainedComponent;

  public ComponentScope(AppComponent appComponent, SingletonComponentImpl retainedComponent) {
    this.appComponent = appComponent;
    this.retainedComponent = retainedComponent;
  }

  @Override
  public ComponentScope savedStateHandle(SavedStateHandle state) {
    this.state = state;
    return this;
  }

  @Override
  public ComponentScope viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
    this.viewModelLifecycle = viewModelLifecycle;
    return this;
  }

  @Override
  public ViewModelComponent build() {
    return new ViewModelProviderMap(appComponent, retainedComponent);
  }
}

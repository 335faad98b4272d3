/*
 * Builds the activity-retained component. savedStateHandleHolder() stores the holder and returns
 * this builder for chaining, while build() uses only the app component.
 */
package app.di;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Holds the app component; builds the activity-retained component from it.
 */
public final class ViewModelComponent implements ActivityRetainedComponentBuilder {
  public final AppComponent app;

  public SavedStateHandleHolder savedStateHandleHolder;

  public ViewModelComponent(AppComponent app) {
    this.app = app;
  }

  @Override
  public ViewModelComponent savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
    this.savedStateHandleHolder = savedStateHandleHolder;
    return this;
  }

  @Override
  public ActivityRetainedComponent build() {
    // Each call yields a new component with its own memoized lifecycle provider, so two builds do
    // not share a retained lifecycle.
    return new SingletonComponentImpl(app);
  }
}

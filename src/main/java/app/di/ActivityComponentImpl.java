/*
 * Builds the activity-level component. activity() records the activity and returns this builder
 * for chaining. build() creates an ApplicationComponentImpl from the app and singleton components
 * given at construction.
 */
package app.di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityComponentImpl implements ActivityComponentBuilder {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    /**
     * Not set by the constructor; stays null until activity() assigns it.
     */
    public Activity activity;

    public ActivityComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
    }

    @Override
    public ActivityComponentImpl activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public ActivityComponent build() {
        // Every call makes a new component, and the recorded activity is not passed to it.
        return new ApplicationComponentImpl(app, singletonComponent);
    }

}

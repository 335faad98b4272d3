/*
 * Builds the fragment-level component. fragment() records the fragment and returns this builder
 * for chaining. build() creates a FragmentComponentImpl from the app, singleton and activity
 * components received at construction.
 */
package app.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

public final class ViewComponentImpl implements FragmentComponentBuilder {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    public final ApplicationComponentImpl activityComponent;

    /**
     * Not set by the constructor; null until fragment() assigns it.
     */
    public Fragment helper;

    public ViewComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent, ApplicationComponentImpl activityComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public ViewComponentImpl fragment(Fragment fragment) {
        this.helper = fragment;
        return this;
    }

    @Override
    public FragmentComponent build() {
        // Every call makes a new component, and the recorded fragment is not passed to it.
        return new FragmentComponentImpl(app, singletonComponent, activityComponent);
    }

}

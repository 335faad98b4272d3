package app.di;

import android.app.Activity;

public final class ActivityComponentImpl implements nj.a_2 {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    /**
     * Not set by the constructor; stays null until a caller assigns it.
     */
    public Activity activity;

    public ActivityComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
    }

}

package app.di;

/**
 * A new instance is made for every viewComponent() call.
 */
public final class ViewComponentImpl implements nj.c_2 {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    public final ApplicationComponentImpl activityComponent;

    /**
     * Not set by the constructor; null until a caller assigns it.
     */
    public l4.p_2 helper;

    public ViewComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent, ApplicationComponentImpl activityComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

}

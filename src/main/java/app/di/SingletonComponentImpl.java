package app.di;

public final class SingletonComponentImpl extends BaseServiceComponent {
    public final SingletonComponentImpl self = this;

    public final AppComponent app;

    public dl.a_2 provider;

    public SingletonComponentImpl(AppComponent app) {
        this.app = app;

        this.provider = sj.a_2.a(new InstanceProvider<>());
    }

    @Override
    public kj.a_2 getSharedObject() {
        // Throws ClassCastException if the provider yields another type.
        return (kj.a_2) provider.get();
    }

    @Override
    public nj.a_2 activityComponentBuilder() {
        return new ActivityComponentImpl(app, self);
    }

    /**
     * Creates a new instance on every get(); the unchecked cast is checked only where the result
     * is used.
     */
    public static final class InstanceProvider<T> implements dl.a_2<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            return (T) new pj.c_2.d_2();
        }
    }
}

/*
 * Acts as the activity-retained component. It hands out one lifecycle object per component
 * instance through a memoizing provider, and creates activity component builders that point back
 * to itself.
 */
package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SingletonComponentImpl extends BaseServiceComponent {
    public final SingletonComponentImpl self = this;

    public final AppComponent app;

    public Provider provider;

    public SingletonComponentImpl(AppComponent app) {
        this.app = app;

        // DoubleCheck memoizes the first get(), so every later call on this component returns that
        // same RetainedLifecycleImpl.
        this.provider = DoubleCheck.provider(new InstanceProvider<>());
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The cast holds because InstanceProvider always yields a RetainedLifecycleImpl.
        return (ActivityRetainedLifecycle) provider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentImpl(app, self);
    }

    public static final class InstanceProvider<T> implements Provider<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // Returns a new object per call; the DoubleCheck wrapper limits it to one per
            // component.
            return (T) new RetainedLifecycleImpl();
        }
    }
}

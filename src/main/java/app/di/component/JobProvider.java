/*
 * Provider that forwards each get to AppComponentApi.jobs() and throws NullPointerException with a
 * fixed message when the component returns null.
 */
package app.di.component;

import java.util.Objects;

import dl.Provider;

import jf.Jobs;

public final class JobProvider implements Provider<Jobs> {

    public final AppComponentApi component;

    public JobProvider(AppComponentApi component) {
        this.component = component;
    }

    @Override
    public Jobs get() {
        return Objects.requireNonNull(component.jobs(), "Cannot return null from a non-@Nullable component method");
    }
}

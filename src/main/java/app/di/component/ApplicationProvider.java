/*
 * Adapts AppComponentApi.application() to a Provider. It calls the component on every get and
 * throws NullPointerException with a fixed message if the result is null.
 */
package app.di.component;

import android.app.Application;

import java.util.Objects;

import dl.Provider;

public final class ApplicationProvider implements Provider<Application> {

    public final AppComponentApi component;

    public ApplicationProvider(AppComponentApi component) {
        this.component = component;
    }

    @Override
    public Application get() {
        return Objects.requireNonNull(component.application(), "Cannot return null from a non-@Nullable component method");
    }
}

/*
 * Provider that forwards each get to AppComponentApi.result() and fails with NullPointerException
 * and a fixed message if the result is null.
 */
package app.di.component;

import java.util.Objects;

import dl.Provider;

import jf.Result;

public final class ResultProvider implements Provider<Result> {

    public final AppComponentApi component;

    public ResultProvider(AppComponentApi component) {
        this.component = component;
    }

    @Override
    public Result get() {
        return Objects.requireNonNull(component.result(), "Cannot return null from a non-@Nullable component method");
    }
}

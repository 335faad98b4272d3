/*
 * Provider that asks AppComponentApi.bannerMap() for the banner map on every get, so each call
 * receives a freshly built map. A null result is rejected with NullPointerException.
 */
package app.di.component;

import java.util.Map;
import java.util.Objects;

import dl.Provider;

import jf.Banner;

public final class MapProvider implements Provider<Map<String, Provider<Banner>>> {

    public final AppComponentApi component;

    public MapProvider(AppComponentApi component) {
        this.component = component;
    }

    @Override
    public Map<String, Provider<Banner>> get() {
        return Objects.requireNonNull(component.bannerMap(), "Cannot return null from a non-@Nullable component method");
    }
}

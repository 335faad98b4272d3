/*
 * Provider that returns a new ProvidedData on each get, through one shared provider in
 * Holder.INSTANCE.
 */
package providers;

import injection.InstanceProvider;

public final class DataProvider implements InstanceProvider {
    @Override
    public final Object get() {
        return new ProvidedData();
    }

    public static final class Holder {
        public static final DataProvider INSTANCE = new DataProvider();
    }
}

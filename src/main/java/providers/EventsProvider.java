/*
 * Provider that returns a new SecureAuthRepository on each get, through one shared provider in
 * Holder.INSTANCE.
 */
package providers;

import injection.InstanceProvider;

public final class EventsProvider implements InstanceProvider {
    @Override
    public final Object get() {
        return new SecureAuthRepository();
    }

    public static final class Holder {
        public static final EventsProvider INSTANCE = new EventsProvider();
    }
}

/*
 * Caches a Provider's first result the way DoubleCheck does, but without a lock. Concurrent first
 * calls may each invoke the provider, and the last write to instance is the one kept.
 */
package inject.provider;

import javax.inject.Provider;

public final class SingleCheck<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> factory;
    public volatile Object instance = UNINITIALIZED;

    public SingleCheck(Provider<T> instance) {
        this.factory = instance;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        // A DoubleCheck already caches its result, so it is returned unwrapped as well.
        if ((delegate instanceof SingleCheck) || (delegate instanceof DoubleCheck) ) {
            return delegate;
        }
        return new SingleCheck<>(delegate);
    }

    @Override
    public final T get() {
        Object instance = this.instance;
        if (instance == UNINITIALIZED) {
            Provider<T> module = this.factory;
            // factory reads null here only when another thread stored its value between the two
            // reads, so instance is read again.
            if (module == null) {
                return (T) this.instance;
            }
            T created = module.get();
            this.instance = created;
            this.factory = null;
            return created;
        }
        return (T) instance;
    }

}

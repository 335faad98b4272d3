/*
 * Memoizes a Provider so its get() runs at most once per wrapper, even across threads, using
 * double-checked locking on the volatile instance field. The first get() calls the wrapped
 * provider while holding the lock on this, stores the result and then clears factory. Later calls
 * read instance without locking.
 */
package inject.provider;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> factory;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheck(Provider<T> instance) {
        this.factory = instance;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        // A DoubleCheck already caches its result, so it is returned as is rather than wrapped in
        // a second cache.
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck<>(delegate);
    }

    // Fails when a re-entrant call already stored a different instance.
    public static Object checkSameResult(Object currentInstance, Object newInstance) {
        boolean initialized = currentInstance != UNINITIALIZED;
        if (!initialized) {
            return newInstance;
        }
        if ( initialized && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public final T get() {
        // instance is written before factory is cleared, and both fields are volatile, so a thread
        // that sees a null factory also sees the stored value.
        Provider<T> instance = this.factory;
        if (instance != null) {
            Object current = this.instance;
            Object uninitialized = UNINITIALIZED;
            if (current == uninitialized) {
                synchronized (this) {
                    if (this.instance == uninitialized) {
                        // The lock is reentrant, so a call from inside instance.get() back into
                        // this get() can store a value first. checkSameResult then compares that
                        // value with created.
                        T created = instance.get();
                        Object previous = this.instance;
                        T result = (T) checkSameResult(previous , created);
                        this.instance = result;
                        this.factory = null;
                        return result;
                    }
                }
            }
            return (T) this.instance;
        }
        return (T) this.instance;
    }

}

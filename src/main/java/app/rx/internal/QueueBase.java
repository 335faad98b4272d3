package app.rx.internal;

/**
 * Fuseable queue base whose offer is not supported.
 * @param <T> the value type
 */
public abstract class QueueBase<T> implements mk.e_2<T> {
    /**
     * Poll-only queue base; any offer call throws.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

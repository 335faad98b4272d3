package app.rx.internal;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fuseable queue base backed by an atomic integer state; offering values is not supported.
 * @param <T> the value type
 */
public abstract class AtomicIntBaseQueue<T> extends AtomicInteger implements mk.e_2<T> {
    /**
     * Subclasses are poll-only, and the inherited int is free to hold their own state.
     */
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

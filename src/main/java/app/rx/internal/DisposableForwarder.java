package app.rx.internal;

import ek.q_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards value and error events to the wrapped observer and stores the
 * upstream disposable in the shared atomic reference.
 * @param <T> the value type delivered
 */
public final class DisposableForwarder<T> implements q_2<T> {
    /**
     * This reference is shared with whoever created the forwarder, so disposing through it ends
     * this subscription.
     */
    public final AtomicReference<gk.b_2> upstreamRef;
    public final q_2<? super T> downstream;

    public DisposableForwarder(AtomicReference<gk.b_2> upstream,
                               q_2<? super T> downstream) {
        this.upstreamRef = upstream;
        this.downstream = downstream;
    }

    @Override
    public final void c(gk.b_2 d) {
        kk.b_2.m(upstreamRef, d);
    }

    /**
     * Values and errors pass straight through with no done flag here, so event order relies
     * entirely on the upstream.
     */
    @Override
    public final void d(T value) {
        downstream.d(value);
    }

    @Override
    public final void b(Throwable t) {
        downstream.b(t);
    }
}

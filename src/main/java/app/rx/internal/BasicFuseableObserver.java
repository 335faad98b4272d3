package app.rx.internal;

import ek.n_2;

/**
 * Abstract base implementation for a basic fuseable downstream observer.
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */
public abstract class BasicFuseableObserver<T, R> implements n_2<T>, mk.e_2<R> {
    /** The downstream observer. */
    public final n_2<? super R> actual;
    /** The upstream disposable. */
    public gk.b_2 upstream;
    /** The upstream's queue if not null. */
    public mk.e_2<T> queue;
    /** Indicates that this fuseable sequence is done. */
    public boolean done;
    public int sourceMode;

    /**
     * Constructs a BasicFuseableObserver by wrapping the given actual observer.
     *
     * @param actual the actual observer to wrap, not {@code null} (not verified)
     */
    public BasicFuseableObserver(n_2<? super R> actual) {
        this.actual = actual;
    }

    @Override
    public final void c(gk.b_2 d) {
        if (kk.b_2.q(this.upstream, d)) {
            // The upstream and queue are stored before actual.c, so the downstream may dispose or
            // query this object at once.
            this.upstream = d;
            // queue stays null unless the upstream is itself a queue; isEmpty and clear depend on
            // it being set.
            if (d instanceof mk.e_2) {
                this.queue = (mk.e_2<T>)d;
            }
            this.actual.c(this);
        }
    }

    @Override
    public final void a() {
        // The done flag lets at most one terminal event reach the downstream.
        if (done) {
            return;
        }
        done = true;
        actual.a();
    }

    @Override
    public final void b(Throwable t) {
        // An error that arrives after termination goes to yk.a_2.b instead of the downstream.
        if (done) {
            yk.a_2.b(t);
            return;
        }
        done = true;
        actual.b(t);
    }

    @Override
    public final boolean offer(R item) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    @Override
    public final void e() {
        upstream.e();
    }
}

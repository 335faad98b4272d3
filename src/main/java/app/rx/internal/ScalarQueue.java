package app.rx.internal;

import ek.n_2;

/**
 * Single-slot fuseable queue; the atomic state tells whether a value is ready (16) or consumed (32).
 */
public class ScalarQueue<T> extends AtomicIntBaseQueue<T>  {
    public final n_2<? super T> downstream;
    public T value;

    public ScalarQueue(n_2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final int j(int mode) {
        // A fusion request that includes mode 2 sets state 8 and reports mode 2; otherwise no fusion (0).
        if ((mode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }

    @Override
    public final T poll() {
        if (get() == 16) {
            T v = value;
            value = null;
            // Moving to state 32 makes isEmpty true, so the value is returned at most once.
            lazySet(32);
            return v;
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    @Override
    public final void clear() {
        lazySet(32);
        value = null;
    }
}

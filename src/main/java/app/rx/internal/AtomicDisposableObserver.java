/*
 * Observer that is itself an atomic slot for its upstream gk.b_2. c stores the upstream through
 * kk.b_2.p; a and b set the slot to kk.b_2.DISPOSED; e goes through kk.b_2.j.
 */
package app.rx.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposableObserver
        extends AtomicReference<gk.b_2> implements ek.b_2, gk.b_2 {
    @Override
    public final void c(gk.b_2 d) {
        kk.b_2.p(this, d);
    }

    @Override
    public final void a() {
        lazySet(kk.b_2.DISPOSED);
    }

    @Override
    public final void b(Throwable e) {
        lazySet(kk.b_2.DISPOSED);
        // After marking the slot, wraps the error in hk.c_2 and hands it to yk.a_2.b instead of
        // rethrowing.
        yk.a_2.b(new hk.c_2(e));
    }

    @Override
    public final void e() {
        kk.b_2.j(this);
    }

}

package com.evlanix.photos.android.user.ui;

/**
 * Creation extras come from the same t0() host that supplies the store.
 */
public final class FragmentCreationExtras extends tl.m_2 implements sl.a_2 {
    public final l4.p_2 fragmentHost;

    public FragmentCreationExtras(l4.p_2 fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object f() {
        return this.fragmentHost.t0().s();
    }
}

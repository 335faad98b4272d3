package com.evlanix.photos.android.user.ui;

/**
 * Same lookup as FragmentCreationExtras, since both go through t0().
 */
public final class ActivityCreationExtras extends tl.m_2 implements sl.a_2 {
    public final l4.p_2 fragmentHost;

    public ActivityCreationExtras(l4.p_2 fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object f() {
        return this.fragmentHost.t0().s();
    }
}

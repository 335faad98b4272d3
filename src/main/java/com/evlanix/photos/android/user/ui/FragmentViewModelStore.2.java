package com.evlanix.photos.android.user.ui;

/**
 * Supplies the ViewModel store of the t0() host, shared by every lookup through that host.
 */
public final class FragmentViewModelStore extends tl.m_2 implements sl.a_2 {
    public final l4.p_2 fragmentHost;

    public FragmentViewModelStore(l4.p_2 fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object f() {
        return this.fragmentHost.t0().y();
    }
}

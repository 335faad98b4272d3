package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.d0_2;

/**
 * Same lookup as FragmentViewModelFactory: the t0() host's default factory.
 */
public final class ActivityViewModelFactory extends tl.m_2 implements sl.a_2 {
    public final l4.p_2 fragmentHost;

    public ActivityViewModelFactory(l4.p_2 fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object f() {
        d0_2.b_2 factory = this.fragmentHost.t0().r();
        tl.l_2.e(factory, "requireActivity().defaultViewModelProviderFactory");
        return factory;
    }
}

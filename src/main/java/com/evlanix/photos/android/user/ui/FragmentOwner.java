package com.evlanix.photos.android.user.ui;

/**
 * Returns the given owner itself, so view models resolved through it are scoped to that owner.
 */
public final class FragmentOwner extends tl.m_2 implements sl.a_2 {
    public final l4.p_2 fragmentOwner;

    public FragmentOwner(l4.p_2 fragmentOwner) {
        super(0);
        this.fragmentOwner = fragmentOwner;
    }

    @Override
    public final Object f() {
        return this.fragmentOwner;
    }
}

/*
 * Hands back the fragment it was built with, unchanged, as the owner producer ValidateEncFragment
 * wraps into the lazily computed owner for ValidateEncViewModel.
 */
package com.evlanix.photos.android.user.ui;

public final class FragmentOwner extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final androidx.fragment.app.Fragment fragmentOwner;

    public FragmentOwner(androidx.fragment.app.Fragment fragmentOwner) {
        super(0);
        this.fragmentOwner = fragmentOwner;
    }

    @Override
    public final Object invoke() {
        return this.fragmentOwner;
    }
}

package com.evlanix.photos.android.user.ui;

/**
 * Creation extras come from the same requireActivity() host that supplies the store.
 */
public final class FragmentCreationExtras extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final androidx.fragment.app.Fragment fragmentHost;

    public FragmentCreationExtras(androidx.fragment.app.Fragment fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object invoke() {
        return this.fragmentHost.requireActivity().getDefaultViewModelCreationExtras();
    }
}

/*
 * Returns the ViewModelStore of the owner held by the Lazy, resolving it on first invoke; for
 * SignUpFragment that owner is the fragment, so view models live in the fragment's own store.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerViewModelStore extends Lambda implements Function0 {

    public final Lazy owner;

    public OwnerViewModelStore(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return ((androidx.lifecycle.ViewModelStoreOwner) owner.getValue()).getViewModelStore();
    }
}

/*
 * Invokes the wrapped function and casts its result to ViewModelStoreOwner, so a provider
 * returning anything else fails with ClassCastException. IdriveRedirectDialog uses it to wrap
 * FragmentProvider.
 */
package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreOwnerProvider extends Lambda implements Function0 {

    public final Function0 provider;

    public StoreOwnerProvider(Function0 function0) {
        super(0);
        this.provider = function0;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) provider.invoke();
    }
}

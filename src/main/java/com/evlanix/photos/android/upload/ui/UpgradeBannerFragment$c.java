/*
 * Zero-argument function that invokes the wrapped provider and casts its result to
 * ViewModelStoreOwner. The banner fragment wraps it in a Lazy that three other functions share.
 */
package com.evlanix.photos.android.upload.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpgradeBannerFragment$c extends Lambda implements Function0 {
    public final Function0 ownerProvider;

    public UpgradeBannerFragment$c(Function0 function0) {
        super(0);
        this.ownerProvider = function0;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) this.ownerProvider.invoke();
    }
}

/*
 * Zero-argument function that returns the ViewModelStore of the owner held by the shared Lazy.
 * Calling getValue here makes that Lazy resolve the owner if nothing has done so yet.
 */
package com.evlanix.photos.android.upload.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class EnableAutoUploadDialog$c extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public EnableAutoUploadDialog$c(Lazy lazyViewModelOwner) {
        super(0);
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        return ((ViewModelStoreOwner) this.lazyOwner.getValue()).getViewModelStore();
    }
}

/*
 * Supplies the CreationExtras used to build the dialog's view model. If the owner from the shared
 * Lazy implements HasDefaultViewModelProviderFactory, it returns that owner's default extras;
 * otherwise it returns CreationExtras.Empty.
 */
package com.evlanix.photos.android.upload.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class EnableAutoUploadDialog$d extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public EnableAutoUploadDialog$d(Lazy lazyViewModelOwner) {
        super(0);
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazyOwner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = null;
        // An owner without default-factory support is replaced by null, so a single null check
        // below picks the return.
        if (!(owner instanceof HasDefaultViewModelProviderFactory)) {
            owner = null;
        }
        HasDefaultViewModelProviderFactory castOwner = (HasDefaultViewModelProviderFactory) owner;
        if (castOwner != null) {
            factoryOwner = castOwner;
        }
        if (factoryOwner != null) {
            CreationExtras extras = factoryOwner.getDefaultViewModelCreationExtras();
            return extras;
        }
        // Fallback for an owner that is only a ViewModelStoreOwner; the factory then gets no
        // extras.
        CreationExtras empty = CreationExtras.Empty.INSTANCE;
        return empty;
    }
}

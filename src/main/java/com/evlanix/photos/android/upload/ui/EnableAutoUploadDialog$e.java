/*
 * Chooses the ViewModelProvider.Factory for the dialog's view model. It prefers the default
 * factory of the owner resolved through the shared Lazy. It falls back to the default factory of
 * the fragment given to the constructor when the owner does not implement
 * HasDefaultViewModelProviderFactory or returns null.
 */
package com.evlanix.photos.android.upload.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


public final class EnableAutoUploadDialog$e extends Lambda implements Function0 {
    public final Fragment $this_activityViewModels;
    public final Lazy lazyOwner;

    public EnableAutoUploadDialog$e(Fragment enableAutoUploadDialog, Lazy lazyViewModelOwner) {
        super(0);
        this.$this_activityViewModels = enableAutoUploadDialog;
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazyOwner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = null;
        if (!(owner instanceof HasDefaultViewModelProviderFactory)) {
            owner = null;
        }
        HasDefaultViewModelProviderFactory castOwner = (HasDefaultViewModelProviderFactory) owner;
        if (castOwner != null) {
            factoryOwner = castOwner;
        }
        ViewModelProvider.Factory factory = factoryOwner != null ? factoryOwner.getDefaultViewModelProviderFactory() : null;
        // Reached both when the owner lacks the interface and when the owner's getter returns
        // null.
        if (factory == null) {
            ViewModelProvider.Factory defaultFactory = this.$this_activityViewModels.getDefaultViewModelProviderFactory();
            // Throws if the fragment's default factory is null, so this function never returns
            // null.
            Intrinsics.checkNotNullExpressionValue(defaultFactory, "defaultViewModelProviderFactory");
            factory = defaultFactory;
        }
        return factory;
    }
}

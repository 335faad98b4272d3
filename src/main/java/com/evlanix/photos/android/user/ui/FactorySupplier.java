/*
 * Chooses the ViewModelProvider.Factory for a view model whose owner is resolved through a shared
 * Lazy. Because the owner comes from that Lazy, every invocation uses the same owner instance that
 * the store and extras suppliers resolve.
 */
package com.evlanix.photos.android.user.ui;


import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;



public final class FactorySupplier extends Lambda implements Function0 {
    public final androidx.fragment.app.Fragment fragment;
    public final Lazy lazyOwner;

    /**
     * Prefers the owner's own factory. Falls back to the fragment's when the owner is not an androidx.lifecycle.HasDefaultViewModelProviderFactory
     * or returns null; a null fallback throws.
     */
    @Override
    public final Object invoke() {
        // Reading the Lazy resolves the owner on first use, if no other supplier has done so yet.
        androidx.lifecycle.ViewModelStoreOwner owner = ((androidx.lifecycle.ViewModelStoreOwner) this.lazyOwner.getValue());
        androidx.lifecycle.HasDefaultViewModelProviderFactory factoryOwner = owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory ? (androidx.lifecycle.HasDefaultViewModelProviderFactory) owner : null;
        androidx.lifecycle.ViewModelProvider.Factory factory;
        if (factoryOwner != null) {
            factory = factoryOwner.getDefaultViewModelProviderFactory();
            if (factory != null) {
                return factory;
            }
        }
        // In ForgotPasswordFragment the owner is the fragment itself, which offers its own default
        // factory. This fallback is reached there only if that factory comes back null.
        factory = this.fragment.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
        return factory;
    }

    public FactorySupplier(androidx.fragment.app.Fragment fragment, Lazy lazyOwner) {
        super(0);
        this.fragment = fragment;
        this.lazyOwner = lazyOwner;
    }
}

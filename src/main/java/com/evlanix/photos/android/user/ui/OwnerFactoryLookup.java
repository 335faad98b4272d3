/*
 * Supplies the ViewModelProvider.Factory for ValidateEncViewModel, reading the owner from the lazy
 * it shares with the store and extras lookups.
 */
package com.evlanix.photos.android.user.ui;




/**
 * Prefers the owner's own factory, and falls back to the fragment host's default factory when the
 * owner is not an androidx.lifecycle.HasDefaultViewModelProviderFactory or its
 * getDefaultViewModelProviderFactory() gives null.
 */
public final class OwnerFactoryLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final androidx.fragment.app.Fragment fragmentHost;
    public final kotlin.Lazy lazyOwner;

    public OwnerFactoryLookup(androidx.fragment.app.Fragment fragmentHost, kotlin.Lazy lazyOwner) {
        super(0);
        this.fragmentHost = fragmentHost;
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        // Reads the shared lazy owner; the cast throws ClassCastException if the lazy yields
        // something that is not a ViewModelStoreOwner.
        androidx.lifecycle.ViewModelStoreOwner storeOwner = ((androidx.lifecycle.ViewModelStoreOwner) this.lazyOwner.getValue());
        androidx.lifecycle.HasDefaultViewModelProviderFactory factoryOwner;
        if (storeOwner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            factoryOwner = (androidx.lifecycle.HasDefaultViewModelProviderFactory) storeOwner;
        } else {
            factoryOwner = null;
        }
        androidx.lifecycle.ViewModelProvider.Factory factory;
        if (factoryOwner != null) {
            factory = factoryOwner.getDefaultViewModelProviderFactory();
            if (factory != null) {
                return factory;
            }
        }
        // The fallback asks fragmentHost itself for its default factory, not its activity as the
        // FragmentViewModelFactory and ActivityViewModelFactory steps do.
        factory = this.fragmentHost.getDefaultViewModelProviderFactory();
        // Throws if the fragment returns null, so this method never returns null.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
        return factory;
    }
}

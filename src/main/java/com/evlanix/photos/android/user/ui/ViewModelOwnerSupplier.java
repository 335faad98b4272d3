/*
 * Wraps another supplier and casts its result to ViewModelStoreOwner on each invoke, throwing
 * ClassCastException when the result is not a store owner.
 */
package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelOwnerSupplier extends Lambda implements Function0 {

    public final Function0 producer;

    public ViewModelOwnerSupplier(Function0 producer) {
        super(0);
        this.producer = producer;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) producer.invoke();
    }
}

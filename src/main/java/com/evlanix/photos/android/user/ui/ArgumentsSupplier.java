/*
 * Supplies a fragment's arguments Bundle on demand, as the source that NavArgsLazy parses
 * navigation arguments from.
 */
package com.evlanix.photos.android.user.ui;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class ArgumentsSupplier extends Lambda implements Function0 {
    public final androidx.fragment.app.Fragment fragment;

    @Override
    public final Object invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // The message is "Fragment " plus the fragment's toString plus " has null arguments", so
        // the failing screen can be identified.
        throw new IllegalStateException(new StringBuilder("Fragment ").append(this.fragment)
            .append(" has null arguments").toString());
    }

    public ArgumentsSupplier(androidx.fragment.app.Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}

/*
 * Supplies a fragment's arguments Bundle on each invoke, throwing IllegalStateException naming the
 * fragment when it has none. InvalidPasswordDialog passes it to NavArgsLazy, which parses its
 * navigation arguments.
 */
package com.evlanix.photos.android.user.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda implements Function0 {

    public final Fragment fragment;

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            throw new IllegalStateException(new StringBuilder("Fragment ").append(fragment)
                    .append(" has null arguments").toString());
        }
        return bundle;
    }
}

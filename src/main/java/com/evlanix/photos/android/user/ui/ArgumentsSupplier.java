package com.evlanix.photos.android.user.ui;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import l4.p_2;

public final class ArgumentsSupplier extends Lambda implements Function0 {
    public final p_2 fragment;

    @Override
    public final Object invoke() {
        // Arguments are mandatory. A fragment without them fails at once, with an
        // IllegalStateException naming the fragment.
        Bundle arguments = this.fragment.H;
        if (arguments != null) {
            return arguments;
        }
        throw new IllegalStateException(android.support.v4.media.a_2.a("Fragment ").append(this.fragment)
            .append(" has null arguments").toString());
    }

    public ArgumentsSupplier(p_2 fragment) {
        super(0);
        this.fragment = fragment;
    }
}

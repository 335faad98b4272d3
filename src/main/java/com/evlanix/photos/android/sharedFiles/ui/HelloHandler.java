/*
 * One-argument callback given to the shared-items adapter: it rejects a null string, reads the
 * hello string resource from the fragment, and returns Unit as every Kotlin function of this shape
 * must.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import com.evlanix.photos.android.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HelloHandler extends Lambda implements Function1 {
    public final SharedFilesFragment fragment;

    public HelloHandler(SharedFilesFragment sharedFilesFragment) {
        super(1);
        this.fragment = sharedFilesFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        String it = (String) obj;
        // A null argument throws here, before the resource is read.
        Intrinsics.checkNotNullParameter(it, "it");
        this.fragment.getString(R.string.hello);

        return Unit.INSTANCE;
    }
}

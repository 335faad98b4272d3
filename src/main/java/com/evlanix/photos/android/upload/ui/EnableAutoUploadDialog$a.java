/*
 * Zero-argument function that returns the fragment passed to its constructor.
 * EnableAutoUploadDialog$b invokes it to get that fragment as the view model store owner.
 */
package com.evlanix.photos.android.upload.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EnableAutoUploadDialog$a extends Lambda implements Function0 {
    public final Fragment host;

    public EnableAutoUploadDialog$a(Fragment fragmentHost) {
        super(0);
        this.host = fragmentHost;
    }

    @Override
    public final Object invoke() {
        return this.host;
    }
}

/*
 * Returns the activity's ViewModelStore on invoke, so the AuthViewModel built by MainActivity's
 * ViewModelLazy lives in that activity's store and is shared through it.
 */
package com.evlanix.photos.android.user.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AuthStoreProvider extends Lambda implements Function0 {

    public final ComponentActivity activity;

    public AuthStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getViewModelStore();
    }
}

/*
 * Returns the activity's default ViewModel creation extras on invoke. MainActivity's ViewModelLazy
 * reads them only when it first builds AuthViewModel.
 */
package com.evlanix.photos.android.user.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AuthCreationExtrasProvider extends Lambda implements Function0 {

    public final ComponentActivity activity;

    public AuthCreationExtrasProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelCreationExtras();
    }
}

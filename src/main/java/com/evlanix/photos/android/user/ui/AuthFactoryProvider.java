/*
 * Returns the activity's default ViewModel factory on invoke. MainActivity's ViewModelLazy calls
 * it to get the factory that creates AuthViewModel.
 */
package com.evlanix.photos.android.user.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AuthFactoryProvider extends Lambda implements Function0 {

    public final ComponentActivity activity;

    public AuthFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }
}

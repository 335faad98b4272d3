/*
 * Starts Google sign-in from the login screen unless the login view model is loading. It builds a
 * sign-in client that requests the email and an ID token, then launches its sign-in intent through
 * the fragment's signInLauncher. The outcome therefore returns through that launcher's result
 * callback rather than here.
 */
package com.evlanix.photos.android.user.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GoogleSignInAction extends Lambda implements Function0 {
    public final LoginFragment loginFragment;

    public GoogleSignInAction(LoginFragment loginFragment) {
        super(0);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke() {
        LoginFragment fragment = this.loginFragment;
        // A click during loading is ignored.
        if (!fragment.getLoginViewModel().get_loadingDataLoading().getValue()) {
            LoginFragment hostFragment = this.loginFragment;
            // Default sign-in options with the email scope and the server client id.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
            // requireActivity throws IllegalStateException when the fragment is detached.
            FragmentActivity activity = hostFragment.requireActivity();
            GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);
            Intent intent = client.getSignInIntent();
            // A new client and intent are built on each click.
            hostFragment.signInLauncher.launch(intent);
        }
        return Unit.INSTANCE;
    }
}

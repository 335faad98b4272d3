/*
 * Click handler for the Apple sign-in image. While the login view model reports loading it does
 * nothing. Otherwise it checks that some app can open a web link, then runs Firebase's provider
 * sign-in for "apple.com". A sign-in already pending in FirebaseAuth is resumed instead of a new
 * one being started. A successful result from either path goes to the view model's
 * handleFirebaseAuthResult; a failed new sign-in shows its exception message in a snackbar, and a
 * missing browser gets its own snackbar.
 */
package com.evlanix.photos.android.user.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.extensions.FragmentExtKt;

import com.evlanix.photos.android.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppleSignInAction extends Lambda implements Function0 {
    public final LoginFragment loginFragment;

    public AppleSignInAction(LoginFragment loginFragment) {
        super(0);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke() {
        LoginFragment fragment = this.loginFragment;
        // While the loading flag is true the click is dropped without feedback and Unit is
        // returned.
        if (!fragment.getLoginViewModel().get_loadingDataLoading().getValue()) {
            LoginFragment baseFragment = this.loginFragment;
            // Sign-in with Apple runs in a browser, so make sure one can handle a web link
            Uri uri = Uri.parse("https://www.google.com");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            Context context = baseFragment.getContext();
            PackageManager packageManager;
            ComponentName name;
            // A detached fragment (null context) or a null package manager is treated the same as
            // no matching activity, so the browser snackbar is shown.
            if (context != null && (packageManager = context.getPackageManager()) != null) {
                name = intent.resolveActivity(packageManager);
            } else {
                name = null;
            }
            if (name != null) {
                LoginFragment host = this.loginFragment;
                OAuthProvider.Builder builder = OAuthProvider.newBuilder("apple.com");
                // The provider asks for the email and name scopes.
                builder.setScopes(Arrays.asList("email", "name"));
                FirebaseAuth auth = FirebaseAuth.getInstance();
                // A sign-in still pending from an earlier start is picked up first.
                Task<AuthResult> pendingTask = auth.getPendingAuthResult();
                // When a pending result exists, only a success listener is attached and no new
                // flow starts; a failure of the pending task shows nothing.
                if (pendingTask != null) {
                    pendingTask.addOnSuccessListener(result -> host.getLoginViewModel().handleFirebaseAuthResult(result));
                    return Unit.INSTANCE;
                }
                FragmentActivity activity = host.requireActivity();
                Task<AuthResult> task = auth.startActivityForSignInWithProvider(activity, builder.build());
                task.addOnCompleteListener(completed -> {
                    if (completed.isSuccessful()) {
                        host.getLoginViewModel().handleFirebaseAuthResult(completed.getResult());
                    } else if (completed.getException() != null && completed.getException().getMessage() != null) {
                        FragmentExtKt.showSnackbar(host, completed.getException().getMessage());
                    }
                });
            } else {
                LoginFragment host = this.loginFragment;
                String message = host.getString(R.string.atleast_browser);
                FragmentExtKt.showSnackbar(host, message);
            }
        }
        return Unit.INSTANCE;
    }
}

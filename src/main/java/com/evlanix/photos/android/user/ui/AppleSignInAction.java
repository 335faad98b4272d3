package com.evlanix.photos.android.user.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.extensions.FragmentExtKt;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.evlanix.photos.android.R;

import app.callbacks.AuthResultListener;

import fb.StatusExceptions;

import fe.OAuthProviderBuilder;

import ge.CachedTask;
import ge.ReceiverListener;
import ge.ReceiverState;

import kotlin.Unit;

import il.ArraysKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import l4.Fragment;
import l4.FragmentActivity;

import m3.AppleSignInListener;

import pa.Preconditions;

import sb.Task;
import sb.TaskCompletionSource;
import sb.TaskExecutors;
import sb.TaskImpl;
import sb.Tasks;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import u4.LocalBroadcastManager;

import v4.SignInListeners;

import xd.FirebaseApp;

import app.user.auth.BaseFragment;

/**
 * Starts Sign in with Apple through FirebaseAuth's browser-based flow. Nothing happens while the
 * login view model reports loading.
 */
public final class AppleSignInAction extends Lambda implements Function0 {
    public final LoginFragment loginFragment;

    public AppleSignInAction(LoginFragment loginFragment) {
        super(0);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke() {
        LoginFragment fragment = this.loginFragment;
        // While loadingFlow is true, the click is ignored, so a second flow cannot start on top of
        // a running one.
        if (!(Boolean) fragment.getLoginViewModel().loadingFlow.getValue()) {
            BaseFragment baseFragment = this.loginFragment;
            // Sign-in with Apple runs in a browser, so make sure one can handle a web link
            Uri uri = Uri.parse("https://www.google.com");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            Context context = baseFragment.getContext();
            PackageManager packageManager;
            ComponentName name;
            // With no context or no package manager, this is treated the same as having no
            // browser, and the snackbar is shown.
            if (context != null && (packageManager = context.getPackageManager()) != null) {
                name = intent.resolveActivity(packageManager);
            } else {
                name = null;
            }
            // Flag, 1 or 0: it drops to 0 only when a receiver from an earlier flow is still
            // registered.
            int registeredNow = 1;
            if (name != null) {
                Fragment host = this.loginFragment;
                FirebaseAuth instance = FirebaseAuth.getInstance();
                Preconditions.checkNotEmpty("apple.com");
                Objects.requireNonNull(instance, "null reference");
                OAuthProviderBuilder builder = new OAuthProviderBuilder(instance);
                // Scopes requested from Apple: "email" and "name".
                List list = ArraysKt.asList(new String[]{"email", "name"});
                builder.params.putStringArrayList("com.google.firebase.auth.KEY_PROVIDER_SCOPES", new ArrayList<>(list));
                FirebaseAuth auth = FirebaseAuth.getInstance();
                CachedTask cachedTask = auth.authComponent.pendingResult;
                // A pending result is only reused within an hour
                TaskImpl pendingTask;
                // 3600000 ms is 60 × 60 × 1000, one hour. An older cached task is ignored.
                if (System.currentTimeMillis() - cachedTask.timestamp < 3600000L) {
                    pendingTask = cachedTask.task;
                } else {
                    pendingTask = null;
                }
                // A recent cached result is handed to the fragment's success listener on the main
                // thread. A new flow is still started below.
                if (pendingTask != null) {
                    AuthResultListener successListener = new AuthResultListener(host, 4);
                    pendingTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                    pendingTask.addOnFailureListener(SignInListeners.ON_FAILURE);
                }
                FragmentActivity activity = host.requireActivity();
                Bundle params = builder.params;
                TaskCompletionSource source = new TaskCompletionSource<>();
                ReceiverState receiverState = auth.authComponent.receiverState;
                // Only one receiver may be registered at a time. The flag is set after
                // registration and is the only guard against a second flow.
                if (!receiverState.registered) {
                    ReceiverListener receiver = new ReceiverListener(receiverState, activity, source, auth);
                    receiverState.receiver = receiver;
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
                    IntentFilter filter = new IntentFilter("com.google.firebase.auth.ACTION_RECEIVE_FIREBASE_AUTH_INTENT");
                    // The registration is written straight into LocalBroadcastManager's maps under
                    // its receiver lock. Both maps must be updated for a matching broadcast to
                    // reach the receiver.
                    synchronized (manager.mReceivers) {
                        LocalBroadcastManager.ReceiverRecord record = new LocalBroadcastManager.ReceiverRecord(filter, receiver);
                        ArrayList<LocalBroadcastManager.ReceiverRecord> records = manager.mReceivers.get(receiver);
                        if (records == null) {
                            records = new ArrayList<>(1);
                            manager.mReceivers.put(receiver, records);
                        }
                        records.add(record);
                        for (int index = 0; index < filter.countActions(); index++) {
                            String action = filter.getAction(index);
                            ArrayList<LocalBroadcastManager.ReceiverRecord> entries = manager.mActions.get(action);
                            if (entries == null) {
                                entries = new ArrayList<>(1);
                                manager.mActions.put(action, entries);
                            }
                            entries.add(record);
                        }
                    }
                    receiverState.registered = true;
                } else {
                    registeredNow = 0;
                }
                Task task;
                // A failed task still reaches AppleSignInListener, so the fragment sees the
                // rejection as an ordinary completion.
                if (registeredNow == 0) {
                    // Another sign-in operation is already in progress
                    task = Tasks.forException(StatusExceptions.toException(new Status(17057, null, null, null)));
                } else {
                    Context applicationContext = activity.getApplicationContext();
                    Objects.requireNonNull(applicationContext, "null reference");
                    // commit() writes synchronously, so the app name is stored before the sign-in
                    // activity is started.
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper",
                            0).edit();
                    FirebaseApp app = auth.app;
                    app.checkNotDeleted();
                    editor.putString("firebaseAppName", app.name);
                    editor.commit();
                    Intent signInIntent = new Intent("com.google.firebase.auth.internal.NONGMSCORE_SIGN_IN");
                    signInIntent.setClass(activity, GenericIdpActivity.class);
                    // The sign-in activity is pinned to this app's own package with the provider
                    // parameters attached.
                    signInIntent.setPackage(activity.getPackageName());
                    signInIntent.putExtras(params);
                    activity.startActivity(signInIntent);
                    task = source.task;
                }
                task.addOnCompleteListener(new AppleSignInListener(host));
            } else {
                Fragment host = this.loginFragment;
                String message = host.getString(R.string.atleast_browser);
                FragmentExtKt.showSnackbar(host, message);
            }
        }
        return Unit.INSTANCE;
    }
}

package com.evlanix.photos.android.user.ui;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import kotlin.Unit;

import ia.GoogleSignInClient;

import ja.SignInIntents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import l4.FragmentActivity;

import pa.Preconditions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Builds Google sign-in options from the defaults plus the email scope and the server client id,
 * then launches the sign-in intent.
 */
public final class GoogleSignInAction extends Lambda implements Function0 {
    public final LoginFragment loginFragment;

    public GoogleSignInAction(LoginFragment loginFragment) {
        super(0);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke() {
        LoginFragment fragment = this.loginFragment;
        // Like the Apple flow, this does nothing while the login view model is loading.
        if (!(Boolean) fragment.getLoginViewModel().loadingFlow.getValue()) {
            LoginFragment hostFragment = this.loginFragment;
            GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
            new HashSet<>();
            new HashMap<>();
            Objects.requireNonNull(options, "null reference");
            HashSet set = new HashSet<>(options.scopes);
            boolean serverAuthCodeRequested = options.serverAuthCodeRequested;
            boolean forceCodeForRefreshToken = options.forceCodeForRefreshToken;
            String serverClientId = options.serverClientId;
            Account account = options.account;
            String hostedDomain = options.hostedDomain;
            Map map = GoogleSignInOptions.extensionsToMap(options.extensions);
            String logSessionId = options.logSessionId;
            // With email added, the scope set is never empty, so the check below always adds the
            // OpenID scope.
            set.add(GoogleSignInOptions.SCOPE_EMAIL);
            Preconditions.checkNotEmpty("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
            // Fails if the default options already carry a different server client id. A null id,
            // or the same id, passes.
            Preconditions.checkArgument(serverClientId == null || serverClientId.equals("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"),
                    "two different server client ids provided");
            // The games-lite scope is dropped only when the full games scope is also present.
            if (set.contains(GoogleSignInOptions.SCOPE_GAMES)) {
                Scope scope = GoogleSignInOptions.SCOPE_GAMES_LITE;
                if (set.contains(scope)) {
                    set.remove(scope);
                }
            }
            if (account == null || !set.isEmpty()) {
                set.add(GoogleSignInOptions.SCOPE_OPEN_ID);
            }
            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(set), account, true, serverAuthCodeRequested,
                    forceCodeForRefreshToken, "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", hostedDomain, map, logSessionId);
            FragmentActivity activity = hostFragment.requireActivity();
            GoogleSignInClient client = new GoogleSignInClient(activity, signInOptions);
            Context context = client.context;
            // typeIndex is implementationType − 1, so type 3 gives the APPAUTH fallback action and
            // type 4 the plain sign-in intent. Any other type gets the NO_IMPL action.
            int implementationType = client.getImplementationType();
            int typeIndex = implementationType - 1;
            if (implementationType == 0) {
                throw null;
            }
            Intent intent;
            if (typeIndex != 2) {
                if (typeIndex != 3) {
                    GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.apiOptions;
                    SignInIntents.LOGGER.debug("getNoImplementationSignInIntent()");
                    intent = SignInIntents.createSignInIntent(context, clientOptions);
                    intent.setAction("com.google.android.gms.auth.NO_IMPL");
                } else {
                    intent = SignInIntents.createSignInIntent(context, (GoogleSignInOptions) client.apiOptions);
                }
            } else {
                GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.apiOptions;
                SignInIntents.LOGGER.debug("getFallbackSignInIntent()");
                intent = SignInIntents.createSignInIntent(context, clientOptions);
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
            }
            // The result comes back through the fragment's googleSignInLauncher, not through this
            // callback.
            hostFragment.googleSignInLauncher.launch(intent);
        }
        return Unit.INSTANCE;
    }
}

package com.evlanix.photos.android.user.ui;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.ui.node.c_2$a_2$a;
import androidx.compose.ui.node.c_2$a_2$b;
import androidx.compose.ui.node.c_2$a_2$d;
import androidx.compose.ui.node.e_2$a;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import auth.LoginSuccessCoroutine;

import b0.c_2$a;
import b0.c_2$b;
import b0.f1_2;

import b2.z_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.data.model.Token;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

import app.common.CheckAlbumSelectedTask;
import app.common.CommonData;
import common.PermissionUtils;
import app.common.Resource;

import app.ui.HeadingButtonKt;
import components.LoadingIndicator;
import app.ui.TextFieldKt;

import dimens.Dimens;

import e0.y0_2;

import app.extensions.FragmentExtKt;
import extensions.NavigationExtKt;

import fragments.ActionLoginToAlbumSelection;
import fragments.BaseFragment;
import app.user.auth.PermissionResultHandler;

import h0.b0_2;
import h0.b4_2;
import h0.c4_2;
import h0.d4_2;
import h0.e0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import app.basevm.jobs.FindNearByServersCoroutine;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.logging.AppLogger;

import m0.h1_2;
import m0.o2_2;
import m0.q2_2;
import m0.y_2;

import app.upload.notify.NotificationHelper;

import r1.d0_2;

import app.notification.RestoreNotifications;

import app.media.sync.MediaSyncScheduler;

import theme.AppThemeKt;

import y.k0_2;
import y.o1_2;

/**
 * Login screen drawn with Compose. On view creation it either resumes a stored session or prepares
 * a fresh login. Each login result is then routed to two-factor auth, encryption validation, album
 * selection, the permission-denied dialog or the gallery.
 */
public final class LoginFragment extends BaseFragment {
   public static final int NO_FLAGS;
   /**
    * Kept so that a new error message cancels the toast still on screen instead of queuing behind
    * it.
    */
   public Toast toast;
   public final ViewModelLazy loginViewModel$delegate;
   public final ViewModelLazy authViewModel$delegate;
   public final ViewModelLazy mainViewModel$delegate;
   public l4.o_2 signInLauncher;

   static {
      NO_FLAGS = 0;
   }

   public LoginFragment() {
      ActivityProvider fragmentProducer = new ActivityProvider(this);
      Lazy ownerLazy = d4.i1_2.d(new OwnerProvider(fragmentProducer));
      // Resolved through ActivityProvider, which returns this fragment. So the login view model
      // and its loginHandled flag are scoped to this fragment.
      loginViewModel$delegate = (ViewModelLazy) l4.z0_2.b(this, Reflection.getOrCreateKotlinClass(LoginViewModel.class),
            new OwnerStoreProvider(ownerLazy), new OwnerFactoryProvider(ownerLazy),
            new OwnerFallbackFactoryProvider(this, ownerLazy));
      // Scoped to the host activity's store, so the login response and email written here remain
      // after this fragment is gone.
      authViewModel$delegate = (ViewModelLazy) l4.z0_2.b(this, Reflection.getOrCreateKotlinClass(AuthViewModel.class),
            new FragmentStoreProvider(this), new FragmentFactoryProvider(this), new FragmentDefaultFactoryProvider(this));
      // Also activity-scoped, so onUserLoggedIn reaches the same instance that other fragments of
      // the activity obtain.
      mainViewModel$delegate = (ViewModelLazy) l4.z0_2.b(this, Reflection.getOrCreateKotlinClass(MainViewModel.class),
            new ActivityStoreProvider(this), new ActivityFactoryProvider(this), new ActivityDefaultFactoryProvider(this));
      // Handles the Google sign-in result. Registered in the constructor because
      // registerForActivityResult must be called before the fragment is created.
      signInLauncher = (l4.o_2) registerForActivityResult(new f.c_2(), new e.b_2() {
         @Override
         public final void a(Object value) {
            e.a_2 result = (e.a_2) value;
            // Only -1, the value of Activity.RESULT_OK, goes further. Any other value ends the
            // callback with no effect.
            if (result.C == -1) {
               Intent data = result.D;
               String accountId = null;
               ia.b_2 signInResult;
               // With no intent data, signInResult stays null and nothing further happens.
               if (data != null) {
                  Objects.requireNonNull(ha.a_2.b);
                  Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                  GoogleSignInAccount signedInAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                  // Without an account, the intent's status is kept, or Status.I if the intent
                  // carries none. With an account, Status.G is used.
                  if (signedInAccount == null) {
                     signInResult = new ia.b_2(null, status == null ? Status.I : status);
                  } else {
                     signInResult = new ia.b_2(signedInAccount, Status.G);
                  }
               } else {
                  signInResult = null;
               }
               // Sign-up runs only when signInResult exists and o1() on its status holds.
               if (signInResult != null && signInResult.C.o1()) {
                  GoogleSignInAccount account = signInResult.D;
                  String email;
                  if (account != null) {
                     email = account.F;
                  } else {
                     email = null;
                  }
                  if (account != null) {
                     accountId = account.D;
                  }
                  LoginFragment fragment = LoginFragment.this;
                  // A null email or id becomes an empty string, so the view model always receives
                  // non-null arguments. "gapp" is passed as the third argument for this path.
                  fragment.getLoginViewModel().callSignUpAPI(email == null ? "" : email, accountId == null ? "" : accountId, "gapp");
                  Fragment host = LoginFragment.this;
                  Objects.requireNonNull(host);
                  // Rebuilds the default sign-in options with the server client id for the Google client
                  GoogleSignInOptions defaultOptions = GoogleSignInOptions.N;
                  new HashSet<>();
                  new HashMap<>();
                  Objects.requireNonNull(defaultOptions, "null reference");
                  // Copies the scopes into a new set, so the edits below leave the shared default
                  // options untouched.
                  HashSet scopes = new HashSet<>(defaultOptions.D);
                  boolean serverAuthRequested = defaultOptions.G;
                  boolean forceRefreshToken = defaultOptions.H;
                  String serverClientId = defaultOptions.I;
                  Account signInAccount = defaultOptions.E;
                  String hostedDomain = defaultOptions.J;
                  Map extensions = GoogleSignInOptions.q1(defaultOptions.K);
                  String logSessionId = defaultOptions.L;
                  pa.p_2.e("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
                  pa.p_2.b(serverClientId == null
                        || serverClientId.equals("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"),
                        "two different server client ids provided");
                  if (scopes.contains(GoogleSignInOptions.R)) {
                     Scope scope = GoogleSignInOptions.Q;
                     if (scopes.contains(scope)) {
                        scopes.remove(scope);
                     }
                  }
                  if (signInAccount == null || !scopes.isEmpty()) {
                     scopes.add(GoogleSignInOptions.P);
                  }
                  GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), signInAccount, true,
                        serverAuthRequested, forceRefreshToken, "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com",
                        hostedDomain, extensions, logSessionId);
                  FragmentActivity activity = host.requireActivity();
                  new ia.a_2(activity, options).c();
               }
            }
         }
      });
   }

   /**
    * Draws the email and password form, the sign-in button, the sign-up and Google links, and the
    * alternate sign-in options. changed carries the caller's change flags and is passed back with
    * bit 0 set on restart.
    */
   public final void ShowLoginContent(m0.k_2 composer, int changed) {
      m0.k_2 restartGroup = composer.r(416669390);
      // Both fields start from EmailState and PasswordState, which supply an empty string. Sign-in
      // therefore stays disabled until each field has text.
      h1_2 emailState = (h1_2) lk.b_2.a(new Object[0], null, EmailState.INSTANCE, restartGroup, 6);
      h1_2 passwordState = (h1_2) lk.b_2.a(new Object[0], null, PasswordState.INSTANCE, restartGroup, 6);
      final class LoginContent extends Lambda implements Function2 {
         @Override
         public final Object invoke(Object first, Object second) {
            m0.k_2 innerComposer = (m0.k_2) first;
            // 0xb keeps bits 0, 1 and 3. A masked value of exactly 2 with t() true bypasses all
            // the layout below.
            if ((((Number) second).intValue() & 0xb) == 2 && innerComposer.t()) {
               innerComposer.y();
            } else {
               y0.f_2.a_2 modifier = y0.f_2.a_2.b;
               y0.f_2 scrollModifier = o1_2.b(androidx.compose.foundation.layout.d_2.b, o1_2.a(innerComposer));
               float padding = Dimens.screenPadding;
               y0.f_2 columnModifier = androidx.compose.foundation.layout.c_2.e(scrollModifier, padding);
               LoginFragment fragment = LoginFragment.this;
               h1_2<String> email = emailState;
               h1_2<String> password = passwordState;
               // Every group opened here with e or s is closed near the end of this block in
               // reverse order. An opening added without its closing call unbalances the composer.
               innerComposer.e(-483455358);
               d0_2 columnPolicy = b0.m_2.a(innerComposer);
               innerComposer.e(-1323940314);
               int columnKey = innerComposer.I();
               y_2 columnLocals = innerComposer.E();
               Objects.requireNonNull(androidx.compose.ui.node.c_2.a_5);
               e_2$a nodeFactory = androidx.compose.ui.node.c_2.a_2.b_4;
               Function3<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, Unit> columnContent = r1.r_2.a(columnModifier);
               if (!(innerComposer.w() instanceof m0.e_2)) {
                  g.f_2.B();
                  throw null;
               }
               innerComposer.s();
               if (innerComposer.m()) {
                  innerComposer.l(nodeFactory);
               } else {
                  innerComposer.G();
               }
               c_2$a_2$b setPolicy = androidx.compose.ui.node.c_2.a_2.e;
               wa.a_2.q(innerComposer, columnPolicy, setPolicy);
               c_2$a_2$d setLocals = androidx.compose.ui.node.c_2.a_2.d_4;
               wa.a_2.q(innerComposer, columnLocals, setLocals);
               c_2$a_2$a setKey = androidx.compose.ui.node.c_2.a_2.f;
               // The key is written on the first pass or when the stored value differs, and is
               // left alone otherwise.
               if (innerComposer.m() || !Intrinsics.areEqual(innerComposer.f(), columnKey)) {
                  g.d_2.a(columnKey, innerComposer, columnKey, setKey);
               }
               q2_2 columnUpdater = new q2_2<>(innerComposer);
               ((u0.b_2) (Object) columnContent).h(columnUpdater, innerComposer, 0);
               innerComposer.e(2058660585);
               String title = fragment.getString(R.string.sign_in_idrive);
               y0.f_2 titleModifier = androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.layout.c_2.g(modifier,
                     0.0F, Dimens.titlePadding, 1));
               z_2 titleStyle = ((c4_2) innerComposer.A(d4_2.b)).d;
               b4_2.b(title, titleModifier, 0L, 0L, null, null, null, 0L, null, new m2.h_2(3), 0L, 0, false, 0, 0, null, titleStyle,
                     innerComposer, 48, 0, 65020);
               FillElement fillWidth = androidx.compose.foundation.layout.d_2.a;
               float fieldPadding = Dimens.fieldPadding;
               y0.f_2 emailModifier = androidx.compose.foundation.layout.c_2.i(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
               y0_2 emailKeyboard = new y0_2(6, 6, 17);
               String emailHint = fragment.getString(R.string.email_placeholder);
               // Inputs and links are disabled while loadingFlow is true, so nothing can be edited
               // or tapped during a request.
               boolean emailEnabled = !(Boolean) fragment.getLoginViewModel().loadingFlow.getValue();
               TextFieldKt.LoginTextField(emailHint, 0L, null, emailEnabled, null, false, false, 0, emailModifier, emailKeyboard, 0L,
                     new EmailChangeListener(fragment, email), innerComposer, 0, 0, 1270);
               y0.f_2 passwordModifier = androidx.compose.foundation.layout.c_2.i(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
               String passwordHint = fragment.getString(R.string.password_placeholder);
               boolean passwordEnabled = !(Boolean) fragment.getLoginViewModel().loadingFlow.getValue();
               TextFieldKt.LoginTextField(passwordHint, 0L, null, passwordEnabled, null, true, false, 0, passwordModifier, null, 0L,
                     new PasswordChangeListener(fragment, password), innerComposer, 196608, 0, 1750);
               c_2$b endArrangement = b0.c_2.c_4;
               y0.f_2 forgotRowModifier = androidx.compose.foundation.layout.c_2.i(fillWidth, 0.0F, padding, fieldPadding, 0.0F, 9);
               innerComposer.e(693286680);
               y0.b_2.b_3 topAlignment = y0.a_2.a_3.d;
               d0_2 forgotRowPolicy = f1_2.a(endArrangement, topAlignment, innerComposer);
               innerComposer.e(-1323940314);
               int forgotRowKey = innerComposer.I();
               y_2 forgotRowLocals = innerComposer.E();
               Function3<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, Unit> forgotRowContent = r1.r_2.a(forgotRowModifier);
               if (!(innerComposer.w() instanceof m0.e_2)) {
                  g.f_2.B();
                  throw null;
               }
               innerComposer.s();
               if (innerComposer.m()) {
                  innerComposer.l(nodeFactory);
               } else {
                  innerComposer.G();
               }
               if (e0_2.a(innerComposer, forgotRowPolicy, setPolicy, innerComposer, forgotRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.f(), forgotRowKey)) {
                  g.d_2.a(forgotRowKey, innerComposer, forgotRowKey, setKey);
               }
               q2_2 forgotRowUpdater = new q2_2<>(innerComposer);
               ((u0.b_2) (Object) forgotRowContent).h(forgotRowUpdater, innerComposer, 0);
               innerComposer.e(2058660585);
               String forgotText = fragment.getString(R.string.forgot_pwd);
               z_2 forgotStyle = ((c4_2) innerComposer.A(d4_2.b)).f;
               long forgotColor = ((h0.p_2) innerComposer.A(h0.q_2.a_5)).h();
               boolean forgotEnabled = !(Boolean) fragment.getLoginViewModel().loadingFlow.getValue();
               TextFieldKt.LinkText(forgotText, forgotEnabled, 0, null, forgotColor, null, forgotStyle, new ForgotPasswordClick(fragment),
                     innerComposer, 0, 44);
               // Closes the forgot-password row: these four calls pair, in reverse, with the row's
               // three e calls and its s call.
               innerComposer.M();
               innerComposer.N();
               innerComposer.M();
               innerComposer.M();
               String signInText = fragment.getString(R.string.sign_in);
               // Sign in is enabled only while idle and with both fields filled
               HeadingButtonKt.HeadingButton(signInText, androidx.compose.foundation.layout.c_2.h(fillWidth, fieldPadding, padding, fieldPadding,
                     Dimens.buttonBottomPadding),
                     !(Boolean) fragment.getLoginViewModel().loadingFlow.getValue()
                     && ((CharSequence) email.getValue()).length() != 0
                     && ((CharSequence) password.getValue()).length() != 0,
                     new SignInClick(fragment), innerComposer, 0, 0);
               // Reads the same loadingFlow as the enabled checks, so the indicator and the
               // disabled inputs switch together.
               LoadingIndicator.Indicator(fragment.getLoginViewModel().loadingFlow, innerComposer, 0);
               y0.f_2 signUpRowModifier = androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.layout.c_2.g(modifier,
                     0.0F, padding, 1));
               y0.b_2.b_3 centerAlignment = y0.a_2.a_3.e;
               c_2$a centerArrangement = b0.c_2.e;
               innerComposer.e(693286680);
               d0_2 signUpRowPolicy = f1_2.a(centerArrangement, centerAlignment, innerComposer);
               innerComposer.e(-1323940314);
               int signUpRowKey = innerComposer.I();
               y_2 signUpRowLocals = innerComposer.E();
               Function3<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, Unit> signUpRowContent = r1.r_2.a(signUpRowModifier);
               if (!(innerComposer.w() instanceof m0.e_2)) {
                  g.f_2.B();
                  throw null;
               }
               innerComposer.s();
               if (innerComposer.m()) {
                  innerComposer.l(nodeFactory);
               } else {
                  innerComposer.G();
               }
               if (e0_2.a(innerComposer, signUpRowPolicy, setPolicy, innerComposer, signUpRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.f(), signUpRowKey)) {
                  g.d_2.a(signUpRowKey, innerComposer, signUpRowKey, setKey);
               }
               q2_2 signUpRowUpdater = new q2_2<>(innerComposer);
               ((u0.b_2) (Object) signUpRowContent).h(signUpRowUpdater, innerComposer, 0);
               innerComposer.e(2058660585);
               String noAccountText = fragment.getString(R.string.dont_have_account);
               b4_2.b(noAccountText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                     ((c4_2) innerComposer.A(d4_2.b)).i_3, innerComposer, 0, 0, 65534);
               String signUpText = fragment.getString(R.string.sign_up);
               y0.f_2 signUpModifier = androidx.compose.foundation.layout.c_2.g(modifier, 4, 0.0F, 2);
               z_2 signUpStyle = ((c4_2) innerComposer.A(d4_2.b)).i_3;
               long signUpColor = ((h0.p_2) innerComposer.A(h0.q_2.a_5)).h();
               boolean signUpEnabled = !(Boolean) fragment.getLoginViewModel().loadingFlow.getValue();
               TextFieldKt.LinkText(signUpText, signUpEnabled, 0, signUpModifier, signUpColor, null, signUpStyle, new SignUpClick(fragment),
                     innerComposer, 3072, 36);
               // Clickable text with an arrow icon; GoogleSignInClick starts Google sign-in.
               k0_2.a(y1.d_2.a(R.drawable.arrow_right, innerComposer),
                     fragment.getString(R.string.sign_in_google),
                     androidx.compose.foundation.g_2.c(androidx.compose.foundation.layout.c_2.e(modifier, 8),
                     new GoogleSignInClick(fragment)), null, null, 0.0F, null, innerComposer, 8, 120);
               // Closes the sign-up row in the same reverse order as its openings.
               innerComposer.M();
               innerComposer.N();
               innerComposer.M();
               innerComposer.M();
               b0_2.a(androidx.compose.foundation.layout.c_2.e(modifier, padding), 0L, 0.0F, 0.0F, innerComposer, 6, 14);
               String signInWithText = fragment.getString(R.string.signin_with);
               z_2 signInWithStyle = ((c4_2) innerComposer.A(d4_2.b)).j;
               y0.f_2 signInWithModifier = androidx.compose.foundation.layout.c_2.i(fillWidth, 0.0F, padding, 0.0F, padding, 5);
               b4_2.b(signInWithText, signInWithModifier, 0L, 0L, null, null, null, 0L, null, new m2.h_2(3), 0L, 0, false, 0, 0, null,
                     signInWithStyle, innerComposer, 48, 0, 65020);
               y0.f_2 optionsRowModifier = androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.layout.c_2.g(modifier,
                     0.0F, fieldPadding, 1));
               innerComposer.e(693286680);
               d0_2 optionsRowPolicy = f1_2.a(centerArrangement, centerAlignment, innerComposer);
               innerComposer.e(-1323940314);
               int optionsRowKey = innerComposer.I();
               y_2 optionsRowLocals = innerComposer.E();
               Function3<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, Unit> optionsRowContent = r1.r_2.a(optionsRowModifier);
               if (!(innerComposer.w() instanceof m0.e_2)) {
                  g.f_2.B();
                  throw null;
               }
               innerComposer.s();
               if (innerComposer.m()) {
                  innerComposer.l(nodeFactory);
               } else {
                  innerComposer.G();
               }
               if (e0_2.a(innerComposer, optionsRowPolicy, setPolicy, innerComposer, optionsRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.f(), optionsRowKey)) {
                  g.d_2.a(optionsRowKey, innerComposer, optionsRowKey, setKey);
               }
               q2_2 optionsRowUpdater = new q2_2<>(innerComposer);
               ((u0.b_2) (Object) optionsRowContent).h(optionsRowUpdater, innerComposer, 0);
               innerComposer.e(2058660585);
               b0.c_2.g_2 spacedArrangement = new b0.c_2.g_2(32);
               innerComposer.e(693286680);
               d0_2 buttonsRowPolicy = f1_2.a(spacedArrangement, topAlignment, innerComposer);
               innerComposer.e(-1323940314);
               int buttonsRowKey = innerComposer.I();
               y_2 buttonsRowLocals = innerComposer.E();
               Function3<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, Unit> buttonsRowContent = r1.r_2.a(modifier);
               if (!(innerComposer.w() instanceof m0.e_2)) {
                  g.f_2.B();
                  throw null;
               }
               innerComposer.s();
               if (innerComposer.m()) {
                  innerComposer.l(nodeFactory);
               } else {
                  innerComposer.G();
               }
               if (e0_2.a(innerComposer, buttonsRowPolicy, setPolicy, innerComposer, buttonsRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.f(), buttonsRowKey)) {
                  g.d_2.a(buttonsRowKey, innerComposer, buttonsRowKey, setKey);
               }
               q2_2 buttonsRowUpdater = new q2_2<>(innerComposer);
               ((u0.b_2) (Object) buttonsRowContent).h(buttonsRowUpdater, innerComposer, 0);
               innerComposer.e(2058660585);
               d0.e_2 buttonShape = d0.f_2.a;
               float elevation = 0;
               // Both option buttons get 68 in each size call and zero elevation. The two calls
               // differ only in their content lambda.
               float buttonSize = 68;
               h0.o_2.a(androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.d(modifier, buttonSize),
                     buttonSize), buttonShape, elevation, u0.c_2.a(innerComposer, -649928898, new SignInOptionContent(fragment)), innerComposer);
               h0.o_2.a(androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.d(modifier, buttonSize),
                     buttonSize), buttonShape, elevation, u0.c_2.a(innerComposer, 1077598645, new AltSignInOptionContent(fragment)), innerComposer);
               // Closes, in turn, the buttons row, the options row and the outer column. Each set
               // of four mirrors that container's openings.
               innerComposer.M();
               innerComposer.N();
               innerComposer.M();
               innerComposer.M();
               innerComposer.M();
               innerComposer.N();
               innerComposer.M();
               innerComposer.M();
               innerComposer.M();
               innerComposer.N();
               innerComposer.M();
               innerComposer.M();
            }
            return Unit.INSTANCE;
         }

         public LoginContent() {
            super(2);
         }
      }
      AppThemeKt.AppTheme((Function2) u0.c_2.a(restartGroup, -1323875803, new LoginContent()), restartGroup, 6);
      o2_2 updateScope = restartGroup.x();
      // A null scope means no restart lambda is registered.
      if (updateScope != null) {
         final class RestartContent extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object first, Object second) {
               m0.k_2 restarted = (m0.k_2) first;
               ((Number) second).intValue();
               // Restarts with bit 0 forced on: a caller value of 8 comes back as 9.
               LoginFragment.this.ShowLoginContent(restarted, changed | 1);
               return Unit.INSTANCE;
            }

            public RestartContent() {
               super(2);
            }
         }
         updateScope.a(new RestartContent());
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The nearby-server lookup starts on every view creation, before the stored-session check
      // and whether or not a session exists.
      BaseViewModel model = getLoginViewModel();
      jm.f_2 scope = model.scope;
      Unit sessionHandled = null;
      yc.d_2.y(scope, null, 0, new FindNearByServersCoroutine(model, null), 3);
      LoginResponse loginResponse = CommonData.INSTANCE.getLoginResponse();
      if (loginResponse != null) {
         // An existing session: refresh an expired token, then continue past the login screen
         Token token = loginResponse.getToken();
         Long authTokenExpiryDate;
         long expiryTime;
         // A missing token or expiry counts as 0, which is never later than the current time, so
         // it triggers a refresh.
         if (token != null && (authTokenExpiryDate = token.getAuthTokenExpiryDate()) != null) {
            expiryTime = authTokenExpiryDate;
         } else {
            expiryTime = 0L;
         }
         // Expiry is compared in milliseconds with the device clock. An expiry equal to now is
         // treated as expired.
         if (expiryTime <= System.currentTimeMillis()) {
            ((AuthViewModel) authViewModel$delegate.getValue()).refreshAuthToken();
         }
         AppLogger.INSTANCE.log("LoginFragment onCreateView launchGalleryFragment");
         // The album check decides between the gallery and the album-selection path.
         if ((Boolean) yc.d_2.F(new CheckAlbumSelectedTask(null))) {
            openGallery();
         } else {
            // Album selection needs media permission. Without it, the permission-denied dialog
            // opens instead.
            if (FragmentExtKt.hasPermissions(this, PermissionUtils.MEDIA_PERMISSIONS)) {
               ActionLoginToAlbumSelection directions = new ActionLoginToAlbumSelection();
               NavigationExtKt.navigateSafe(androidx.navigation.fragment.a_2.a(this), directions);
            } else {
               Bundle args = new Bundle();
               NavController navController = androidx.navigation.fragment.a_2.a(this);
               NavDestination destination = navController.getCurrentDestination();
               // Navigates only if the current destination still owns this action.
               // NavController.navigate throws for an action it cannot resolve, for example after
               // the screen has already moved on.
               if (destination != null
                     && destination.getAction(R.id.action_loginFragment_to_permissionDeniedDialog)
                     != null) {
                  navController.navigate(R.id.action_loginFragment_to_permissionDeniedDialog, args,
                        null);
               }
            }
         }
         // Marks the stored-session path so the fresh-login setup below is skipped.
         sessionHandled = Unit.INSTANCE;
      }
      // No stored login: local sync starts when media permission exists, otherwise permission is
      // requested. Restore and other notifications are cancelled either way.
      if (sessionHandled == null) {
         if (FragmentExtKt.hasPermissions(this, PermissionUtils.MEDIA_PERMISSIONS)) {
            MediaSyncScheduler.enqueueLocalSync(false);
         } else {
            FragmentExtKt.requestPermissionsWithAction(this, PermissionUtils.MEDIA_PERMISSIONS, PermissionResultHandler.INSTANCE);
         }
         RestoreNotifications.INSTANCE.cancelRestoreNotifications(true);
         NotificationHelper.INSTANCE.cancelNotifications(true);
      }
      q4.w_2 loginResult = getLoginViewModel().loginResultSource;
      LifecycleOwner owner = getViewLifecycleOwner();
      final class LoginResultHandler extends Lambda implements Function1 {
         @Override
         public final Object invoke(Object value) {
            Resource resource = (Resource) value;
            // Value 0 is treated as success with a LoginResponse in data, and 1 as failure with a
            // message. Any other value is ignored.
            int state = x.h_2.c(resource.status);
            if (state != 0) {
               if (state == 1) {
                  // The redirect dialog opens only for this exact unsupported-account message
                  // together with data TRUE. Any other failure shows its message as a toast, and a
                  // null message shows nothing.
                  if (Intrinsics.areEqual(resource.message,
                        "IDrive Photos application does not support your account type. Contact support for further assistance.")
                        && Intrinsics.areEqual(resource.data, Boolean.TRUE)) {
                     LoginFragment fragment = LoginFragment.this;
                     Objects.requireNonNull(fragment);
                     Bundle args = new Bundle();
                     NavController navController = androidx.navigation.fragment.a_2.a(fragment);
                     NavDestination destination = navController.getCurrentDestination();
                     if (destination != null
                           && destination.getAction(R.id.action_loginFragment_to_idriveRedirectDialog)
                           != null) {
                        navController.navigate(R.id.action_loginFragment_to_idriveRedirectDialog,
                              args, null);
                     }
                  } else {
                     String message = resource.message;
                     if (message != null) {
                        LoginFragment fragment = LoginFragment.this;
                        // Cancels the previous toast first, so messages replace each other instead
                        // of stacking.
                        Toast shownToast = fragment.toast;
                        if (shownToast != null) {
                           shownToast.cancel();
                        }
                        (fragment.toast = FragmentExtKt.makeToast(fragment, message)).show();
                     }
                  }
               }
            } else {
               Object data = resource.data;
               // A success without data is ignored.
               if (data != null) {
                  LoginFragment fragment = LoginFragment.this;
                  AuthViewModel authViewModel = LoginFragment.getAuthViewModel(fragment);
                  LoginResponse response = (LoginResponse) data;
                  // The response and email go onto the activity-scoped AuthViewModel before any
                  // navigation, so they stay available after this fragment is left.
                  authViewModel.loginResponse = response;
                  ((AuthViewModel) fragment.authViewModel$delegate.getValue()).email = fragment.getLoginViewModel().getEmail();
                  // The flag lives on the fragment-scoped view model and is never cleared here, so
                  // a redelivered success navigates at most once.
                  if (!fragment.getLoginViewModel().loginHandled) {
                     fragment.getLoginViewModel().loginHandled = true;
                     // Two-factor auth takes precedence, then a PRIVATE config type goes to
                     // encryption validation. Both skip saveLoginResponse and onUserLoggedIn,
                     // which only the last branch calls.
                     if (response.is2FAEnabled()) {
                        Bundle args = new Bundle();
                        NavController navController = androidx.navigation.fragment.a_2.a(fragment);
                        NavDestination destination = navController.getCurrentDestination();
                        if (destination != null
                              && destination.getAction(R.id.action_loginFragment_to_twoFactorAuthFragment)
                              != null) {
                           navController.navigate(R.id.action_loginFragment_to_twoFactorAuthFragment,
                                 args, null);
                        }
                     } else {
                        String configtype = response.getConfigtype();
                        // contentEquals is case-sensitive, so only the exact value PRIVATE
                        // matches.
                        if (configtype != null && configtype.contentEquals("PRIVATE")) {
                           Bundle args = new Bundle();
                           NavController navController = androidx.navigation.fragment.a_2.a(fragment);
                           NavDestination destination = navController.getCurrentDestination();
                           if (destination != null
                                 && destination.getAction(R.id.action_loginFragment_to_validateEncFragment)
                                 != null) {
                              navController.navigate(R.id.action_loginFragment_to_validateEncFragment,
                                    args, null);
                           }
                        } else {
                           ((AuthViewModel) fragment.authViewModel$delegate.getValue()).saveLoginResponse();
                           ((MainViewModel) fragment.mainViewModel$delegate.getValue()).onUserLoggedIn();
                           AppLogger.INSTANCE.log("LoginFragment loginViewModel.arrLoginResponse launchGalleryFragment");
                           // Album selection is looked up per user id. A stored choice marks
                           // albums as selected and goes straight to the gallery.
                           if (CommonData.INSTANCE.isAlbumSelected(((AuthViewModel) fragment.authViewModel$delegate.getValue()).getUserId())) {
                              ((AuthViewModel) fragment.authViewModel$delegate.getValue()).onAlbumsSelected();
                              fragment.openGallery();
                           } else {
                              if (FragmentExtKt.hasPermissions(fragment, PermissionUtils.MEDIA_PERMISSIONS)) {
                                 ActionLoginToAlbumSelection directions = new ActionLoginToAlbumSelection();
                                 NavigationExtKt.navigateSafe(androidx.navigation.fragment.a_2.a(fragment), directions);
                              } else {
                                 Bundle args = new Bundle();
                                 NavController navController = androidx.navigation.fragment.a_2.a(fragment);
                                 NavDestination destination = navController.getCurrentDestination();
                                 if (destination != null
                                       && destination.getAction(R.id.action_loginFragment_to_permissionDeniedDialog)
                                       != null) {
                                    navController.navigate(R.id.action_loginFragment_to_permissionDeniedDialog,
                                          args, null);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
            return Unit.INSTANCE;
         }

         public LoginResultHandler() {
            super(1);
         }
      }
      NavigationExtKt.observeEvent(loginResult, owner, new LoginResultHandler());
      // Only TRUE starts the success and navigation coroutines; false and null are ignored.
      getLoginViewModel().userFlow.f(getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object value) {
            if (Intrinsics.areEqual((Boolean) value, Boolean.TRUE)) {
               LoginFragment fragment = LoginFragment.this;
               LoginViewModel loginViewModel = fragment.getLoginViewModel();
               // LoginSuccessCoroutine runs on a scope obtained from the view model, and
               // LoginNavigationCoroutine on one obtained from this fragment.
               yc.d_2.y(androidx.appcompat.widget.m_2.o(loginViewModel), null, 0, new LoginSuccessCoroutine(loginViewModel, null), 3);
               yc.d_2.y(f2.a_2.i(LoginFragment.this), null, 0, new LoginNavigationCoroutine(LoginFragment.this, null), 3);
            }
         }
      });
      // Mirrors the loading state into the activity-scoped AuthViewModel, so state outside this
      // fragment reflects requests made here.
      getLoginViewModel().loadingStateReadOnly.f(getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object value) {
            Boolean loading = (Boolean) value;
            BaseViewModel authViewModel = LoginFragment.getAuthViewModel(LoginFragment.this);
            authViewModel.isLoading = loading;
         }
      });
      // A new ComposeView is built on each call, so the form is recreated with every new view.
      ComposeView composeView = new ComposeView(requireContext());
      final class LoginScreenContent extends Lambda implements Function2 {
         @Override
         public final Object invoke(Object first, Object second) {
            m0.k_2 screenComposer = (m0.k_2) first;
            if ((((Number) second).intValue() & 0xb) == 2 && screenComposer.t()) {
               screenComposer.y();
            } else {
               // 8 is passed as the initial change flags.
               LoginFragment.this.ShowLoginContent(screenComposer, 8);
            }
            return Unit.INSTANCE;
         }

         public LoginScreenContent() {
            super(2);
         }
      }
      LoginScreenContent screenContent = new LoginScreenContent();
      composeView.setContent((Function2) new u0.b_2(-979927741, true, screenContent));
      return composeView;
   }

   /**
    * Static, so the local classes above can reach the activity-scoped view model through the
    * fragment they capture.
    */
   public static final AuthViewModel getAuthViewModel(LoginFragment fragment) {
      return (AuthViewModel) fragment.authViewModel$delegate.getValue();
   }

   @Override
   public final BaseViewModel getViewModel() {
      return getLoginViewModel();
   }

   public final LoginViewModel getLoginViewModel() {
      return (LoginViewModel) loginViewModel$delegate.getValue();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
   }
}

/*
 * Shows the sign-in screen as Compose content inside a ComposeView and handles login results
 * through three view models: LoginViewModel in the fragment's own store, and AuthViewModel and
 * MainViewModel in the host activity's store. onCreateView launches FindNearByServersCoroutine,
 * then either continues a session already held in CommonData or checks media permissions and
 * cancels notifications. It also attaches observers for the login result, the auto-suggest flag
 * and the loading flag. ShowLoginContent draws the form from saveable email and password state and
 * disables controls while LoginViewModel's loading flag is true. Sign-in activity results arrive
 * through signInLauncher and feed the sign-up API.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.Continuation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material.CardKt;
import androidx.compose.material.ColorsKt;
import androidx.compose.material.DividerKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.TypographyKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutUpdaters;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.data.model.Token;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

import app.common.AppConstants;
import app.common.CheckAlbumSelectedTaskKt;
import app.common.CommonData;
import app.common.Resource;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.ui.HeadingButtonKt;
import app.ui.TextFieldKt;
import app.user.auth.ActionLoginFragmentToAlbumSelectionFragment;
import app.user.auth.LoginFragmentBase;
import app.user.auth.PermissionResultHandler;
import app.basevm.jobs.FindNearByServersCoroutine;
import app.logging.AppLogger;
import app.upload.notify.NotificationHelper;
import app.notification.RestoreNotifications;
import app.media.sync.MediaSyncScheduler;

import auth.LoginSuccessCoroutine;
import components.LoadingOverlayKt;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import theme.AppThemeKt;
import theme.Dimens;

public final class LoginFragment extends LoginFragmentBase {
   public static final int NO_FLAGS;
   /**
    * Holds the most recent message toast. It is kept so that a new message can cancel the previous
    * one before showing, which leaves at most one toast from this fragment on screen.
    */
   public Toast toast;
   /**
    * Lazy LoginViewModel stored in this fragment's own ViewModelStore, because its owner Lazy
    * resolves to the fragment through ActivityProvider. It is created on the first getValue(),
    * normally through getLoginViewModel().
    */
   public final ViewModelLazy loginViewModel$delegate;
   /**
    * Lazy AuthViewModel kept in the host activity's ViewModelStore. It outlives this fragment's
    * view, and other callers that ask that store for AuthViewModel with the default key get the
    * same instance.
    */
   public final ViewModelLazy authViewModel$delegate;
   /**
    * Lazy MainViewModel, also in the host activity's store, used here only to report a completed
    * login.
    */
   public final ViewModelLazy mainViewModel$delegate;
   /**
    * Launcher for the sign-in activity's result. It is registered in the constructor because
    * registerForActivityResult must be called before the fragment is created.
    */
   public ActivityResultLauncher<Intent> signInLauncher;

   static {
      NO_FLAGS = 0;
   }

   public LoginFragment() {
      // All three view model lazies are built here, but no model exists until getValue() is
      // called. The providers only capture this fragment, so no activity is needed yet.
      ActivityProvider fragmentProducer = new ActivityProvider(this);
      // LazyThreadSafetyMode.NONE resolves the owner once and caches it for the store, extras and
      // factory providers alike. It uses no locking, so the lazy must only be read from one
      // thread.
      Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProvider(fragmentProducer));
      // The three providers are passed in order as store, creation extras and factory, and all of
      // them read the same ownerLazy.
      loginViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(LoginViewModel.class),
            new OwnerStoreProvider(ownerLazy), new OwnerFactoryProvider(ownerLazy),
            new OwnerFallbackFactoryProvider(this, ownerLazy));
      // Store, extras and factory here all come from requireActivity(), so reading this lazy
      // before the fragment is attached throws.
      authViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AuthViewModel.class),
            new FragmentStoreProvider(this), new FragmentFactoryProvider(this), new FragmentDefaultFactoryProvider(this));
      mainViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainViewModel.class),
            new ActivityStoreProvider(this), new ActivityFactoryProvider(this), new ActivityDefaultFactoryProvider(this));
      signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public final void onActivityResult(ActivityResult result) {
            // -1 is Activity.RESULT_OK. A cancelled or failed sign-in result is ignored without
            // any message.
            if (result.getResultCode() == -1) {
               Intent data = result.getData();
               String accountId = null;
               // A missing data intent leaves signInResult null, which skips the whole sign-up
               // branch below.
               GoogleSignInResult signInResult = data != null ? Auth.GoogleSignInApi.getSignInResultFromIntent(data) : null;
               // Sign-up runs only when signInResult exists and its status is a success.
               if (signInResult != null && signInResult.getStatus().isSuccess()) {
                  GoogleSignInAccount account = signInResult.getSignInAccount();
                  // Email and id stay null when the result carries no account.
                  String email;
                  if (account != null) {
                     email = account.getEmail();
                  } else {
                     email = null;
                  }
                  if (account != null) {
                     accountId = account.getId();
                  }
                  LoginFragment fragment = LoginFragment.this;
                  // A null email or id is sent as an empty string. For example, an account with an
                  // email but a null id sends that email, an empty id, and "gapp" as the third
                  // argument.
                  fragment.getLoginViewModel().callSignUpAPI(email == null ? "" : email, accountId == null ? "" : accountId, "gapp");
                  Fragment host = LoginFragment.this;
                  Objects.requireNonNull(host);
                  // Rebuilds the default sign-in options with the server client id for the Google
                  // client, and signs that client out.
                  GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
                  FragmentActivity activity = host.requireActivity();
                  GoogleSignIn.getClient(activity, options).signOut();
               }
            }
         }
      });
   }

   /**
    * Composable drawn inside the ComposeView. It remembers email and password across
    * recompositions and activity recreation, renders the form through LoginContent under AppTheme,
    * and registers RestartContent so Compose can re-run this method alone when needed.
    */
   public final void ShowLoginContent(Composer composer, int changed) {
      // startRestartGroup is paired with endRestartGroup further down, and the restart scope
      // covers everything composed in between.
      Composer restartGroup = composer.startRestartGroup(416669390);
      // rememberSaveable with no inputs keeps the same MutableState across recompositions and
      // restores it after recreation. EmailState and PasswordState only run when nothing has been
      // saved yet.
      MutableState emailState = RememberSaveableKt.<MutableState>rememberSaveable(new Object[0], null, null, (Function0<MutableState>) EmailState.INSTANCE, restartGroup, 6, 6);
      MutableState passwordState = RememberSaveableKt.<MutableState>rememberSaveable(new Object[0], null, null, (Function0<MutableState>) PasswordState.INSTANCE, restartGroup, 6, 6);
      // Builds the whole form as one scrolling column. Every startReplaceableGroup,
      // startReusableNode and updater call below must be closed by its matching end call, in
      // reverse order, or the composer's group structure breaks.
      final class LoginContent extends Lambda implements Function2 {
         @Override
         public final Object invoke(Object first, Object second) {
            Composer innerComposer = (Composer) first;
            // 0xb keeps bits 0, 1 and 3. A masked value of exactly 2 with getSkipping() true
            // bypasses all the layout below.
            if ((((Number) second).intValue() & 0xb) == 2 && innerComposer.getSkipping()) {
               innerComposer.skipToGroupEnd();
            } else {
               Modifier.Companion modifier = Modifier.Companion;
               // verticalScroll over fill-max-size lets the form scroll when it is taller than the
               // space it is given. The scroll state starts at offset 0.
               Modifier scrollModifier = ScrollKt.verticalScroll(SizeKt.getFillWholeMaxSize(), ScrollKt.rememberScrollState(0, innerComposer, 0, 1));
               float padding = Dimens.screenPadding;
               Modifier columnModifier = PaddingKt.padding(scrollModifier, padding);
               // Captures the fragment and both state holders, so the handlers below receive the
               // same state objects that the fields and the button read.
               LoginFragment fragment = LoginFragment.this;
               MutableState<String> email = emailState;
               MutableState<String> password = passwordState;
               innerComposer.startReplaceableGroup(-483455358);
               // The column is arranged from the top and aligned to the start. Its measure policy,
               // composition locals and key hash are applied to the node created below.
               MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), innerComposer, 0);
               innerComposer.startReplaceableGroup(-1323940314);
               int columnKey = innerComposer.getCompoundKeyHash();
               CompositionLocalMap columnLocals = innerComposer.getCurrentCompositionLocalMap();
               Objects.requireNonNull(ComposeUiNode.Companion);
               Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
               Function3<Object, Composer, Integer, Unit> columnContent = LayoutKt.modifierMaterializerOf(columnModifier);
               // Layout nodes need a UI applier. Any other applier makes invalidApplier() throw,
               // so the throw null after it is never reached.
               if (!(innerComposer.getApplier() instanceof Applier)) {
                  ComposablesKt.invalidApplier();
                  throw null;
               }
               innerComposer.startReusableNode();
               // Inserting is true on first composition, when a new node is created from the
               // factory. On recomposition, useNode() reuses the existing node.
               if (innerComposer.getInserting()) {
                  innerComposer.createNode(nodeFactory);
               } else {
                  innerComposer.useNode();
               }
               Function2<ComposeUiNode, MeasurePolicy, Unit> setPolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
               LayoutUpdaters.set(innerComposer, columnPolicy, setPolicy);
               Function2<ComposeUiNode, CompositionLocalMap, Unit> setLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
               LayoutUpdaters.set(innerComposer, columnLocals, setLocals);
               Function2<ComposeUiNode, Integer, Unit> setKey = ComposeUiNode.Companion.getSetCompositeKeyHash();
               // The key hash is written only on insertion or when it differs from the remembered
               // value, which avoids redundant node updates on recomposition.
               if (innerComposer.getInserting() || !Intrinsics.areEqual(innerComposer.rememberedValue(), columnKey)) {
                  LayoutUpdaters.setCompositeKeyHash(columnKey, innerComposer, columnKey, setKey);
               }
               SkippableUpdater columnUpdater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(innerComposer);
               ((ComposableLambdaImpl) (Object) columnContent).invoke(columnUpdater, innerComposer, 0);
               innerComposer.startReplaceableGroup(2058660585);
               // The title comes from resources, fills the width, is padded by Dimens.titlePadding
               // and uses the theme's H5 style.
               String title = fragment.getString(R.string.sign_in_idrive);
               Modifier titleModifier = SizeKt.fillMaxWidth(PaddingKt.padding(modifier,
                     0.0F, Dimens.titlePadding, 1));
               TextStyle titleStyle = innerComposer.consume(TypographyKt.getLocalTypography()).getH5();
               TextKt.Text(title, titleModifier, 0L, 0L, null, null, null, 0L, null, new TextAlign(3), 0L, 0, false, 0, 0, null, titleStyle,
                     innerComposer, 48, 0, 65020);
               // fillWidth is the base for every full-width control below, and each control adds
               // its own padding to it.
               FillElement fillWidth = SizeKt.getFillWholeMaxWidth();
               float fieldPadding = Dimens.fieldPadding;
               Modifier emailModifier = PaddingKt.padding(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
               KeyboardOptions emailKeyboard = new KeyboardOptions(6, 6, 17);
               String emailHint = fragment.getString(R.string.email_placeholder);
               // Each control reads the loading flag when composed, so input is disabled while
               // that flag is true.
               boolean emailEnabled = !fragment.getLoginViewModel().get_loadingDataLoading().getValue();
               // The email field reuses PasswordTextField. It differs from the password call in
               // the sixth argument (false here, true there), the keyboard options and the change
               // handler.
               TextFieldKt.PasswordTextField(emailHint, 0L, null, emailEnabled, null, false, false, 0, emailModifier, emailKeyboard, 0L,
                     new LoginUsernameChangeHandler(fragment, email), innerComposer, 0, 0, 1270);
               Modifier passwordModifier = PaddingKt.padding(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
               String passwordHint = fragment.getString(R.string.password_placeholder);
               boolean passwordEnabled = !fragment.getLoginViewModel().get_loadingDataLoading().getValue();
               TextFieldKt.PasswordTextField(passwordHint, 0L, null, passwordEnabled, null, true, false, 0, passwordModifier, null, 0L,
                     new LoginPasswordChangeHandler(fragment, password), innerComposer, 196608, 0, 1750);
               Arrangement.Horizontal endArrangement = Arrangement.INSTANCE.getEnd();
               // A row arranged to the end holds the forgot-password link, padded at the top and
               // the end.
               Modifier forgotRowModifier = PaddingKt.padding(fillWidth, 0.0F, padding, fieldPadding, 0.0F, 9);
               innerComposer.startReplaceableGroup(693286680);
               Alignment.Vertical topAlignment = Alignment.Companion.getTop();
               MeasurePolicy forgotRowPolicy = RowKt.rowMeasurePolicy(endArrangement, topAlignment, innerComposer, 0);
               innerComposer.startReplaceableGroup(-1323940314);
               int forgotRowKey = innerComposer.getCompoundKeyHash();
               CompositionLocalMap forgotRowLocals = innerComposer.getCurrentCompositionLocalMap();
               Function3<Object, Composer, Integer, Unit> forgotRowContent = LayoutKt.modifierMaterializerOf(forgotRowModifier);
               if (!(innerComposer.getApplier() instanceof Applier)) {
                  ComposablesKt.invalidApplier();
                  throw null;
               }
               innerComposer.startReusableNode();
               if (innerComposer.getInserting()) {
                  innerComposer.createNode(nodeFactory);
               } else {
                  innerComposer.useNode();
               }
               if (LayoutUpdaters.setPolicyAndLocals(innerComposer, forgotRowPolicy, setPolicy, innerComposer, forgotRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.rememberedValue(), forgotRowKey)) {
                  LayoutUpdaters.setCompositeKeyHash(forgotRowKey, innerComposer, forgotRowKey, setKey);
               }
               SkippableUpdater forgotRowUpdater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(innerComposer);
               ((ComposableLambdaImpl) (Object) forgotRowContent).invoke(forgotRowUpdater, innerComposer, 0);
               innerComposer.startReplaceableGroup(2058660585);
               String forgotText = fragment.getString(R.string.forgot_pwd);
               TextStyle forgotStyle = innerComposer.consume(TypographyKt.getLocalTypography()).getBody2();
               long forgotColor = innerComposer.consume(ColorsKt.getLocalColors()).getPrimary();
               boolean forgotEnabled = !fragment.getLoginViewModel().get_loadingDataLoading().getValue();
               // The link is disabled while loading, and it receives ForgotPasswordNavigation
               // built with the fragment as its action.
               TextFieldKt.ClickableText(forgotText, forgotEnabled, 0, null, forgotColor, null, forgotStyle, new ForgotPasswordNavigation(fragment),
                     innerComposer, 0, 44);
               // Closes the forgot-password row in reverse order: its content group, its node,
               // then the two groups opened before it.
               innerComposer.endReplaceableGroup();
               innerComposer.endNode();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
               // The sign-in button is padded by fieldPadding at the sides, padding on top and
               // Dimens.buttonBottomPadding below, and it runs LoginSubmitAction. For example,
               // with an email typed and an empty password the button stays disabled because the
               // password length is 0.
               String signInText = fragment.getString(R.string.sign_in);
               // Sign in is enabled only while idle and with both fields filled
               HeadingButtonKt.HeadingButtonDefault(signInText, PaddingKt.padding(fillWidth, fieldPadding, padding, fieldPadding,
                     Dimens.buttonBottomPadding),
                     !fragment.getLoginViewModel().get_loadingDataLoading().getValue()
                     && ((CharSequence) email.getValue()).length() != 0
                     && ((CharSequence) password.getValue()).length() != 0,
                     new LoginSubmitAction(fragment), innerComposer, 0, 0);
               // The overlay receives the loading flag holder itself rather than its current
               // boolean, and it is emitted inside the column after the button.
               LoadingOverlayKt.LoadingOverlay(fragment.getLoginViewModel().get_loadingDataLoading(), innerComposer, 0);
               // A centered row holds the no-account text, the sign-up link and a clickable arrow
               // image.
               Modifier signUpRowModifier = SizeKt.fillMaxWidth(PaddingKt.padding(modifier,
                     0.0F, padding, 1));
               Alignment.Vertical centerAlignment = Alignment.Companion.getCenterVertically();
               Arrangement.HorizontalOrVertical centerArrangement = Arrangement.INSTANCE.getCenter();
               innerComposer.startReplaceableGroup(693286680);
               MeasurePolicy signUpRowPolicy = RowKt.rowMeasurePolicy(centerArrangement, centerAlignment, innerComposer, 0);
               innerComposer.startReplaceableGroup(-1323940314);
               int signUpRowKey = innerComposer.getCompoundKeyHash();
               CompositionLocalMap signUpRowLocals = innerComposer.getCurrentCompositionLocalMap();
               Function3<Object, Composer, Integer, Unit> signUpRowContent = LayoutKt.modifierMaterializerOf(signUpRowModifier);
               if (!(innerComposer.getApplier() instanceof Applier)) {
                  ComposablesKt.invalidApplier();
                  throw null;
               }
               innerComposer.startReusableNode();
               if (innerComposer.getInserting()) {
                  innerComposer.createNode(nodeFactory);
               } else {
                  innerComposer.useNode();
               }
               if (LayoutUpdaters.setPolicyAndLocals(innerComposer, signUpRowPolicy, setPolicy, innerComposer, signUpRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.rememberedValue(), signUpRowKey)) {
                  LayoutUpdaters.setCompositeKeyHash(signUpRowKey, innerComposer, signUpRowKey, setKey);
               }
               SkippableUpdater signUpRowUpdater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(innerComposer);
               ((ComposableLambdaImpl) (Object) signUpRowContent).invoke(signUpRowUpdater, innerComposer, 0);
               innerComposer.startReplaceableGroup(2058660585);
               String noAccountText = fragment.getString(R.string.dont_have_account);
               TextKt.Text(noAccountText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                     innerComposer.consume(TypographyKt.getLocalTypography()).getBody1(), innerComposer, 0, 0, 65534);
               String signUpText = fragment.getString(R.string.sign_up);
               Modifier signUpModifier = PaddingKt.padding(modifier, 4, 0.0F, 2);
               TextStyle signUpStyle = innerComposer.consume(TypographyKt.getLocalTypography()).getBody1();
               long signUpColor = innerComposer.consume(ColorsKt.getLocalColors()).getPrimary();
               boolean signUpEnabled = !fragment.getLoginViewModel().get_loadingDataLoading().getValue();
               // The sign-up link is disabled while loading and gets SignUpNavigation as its
               // action.
               TextFieldKt.ClickableText(signUpText, signUpEnabled, 0, signUpModifier, signUpColor, null, signUpStyle, new SignUpNavigation(fragment),
                     innerComposer, 3072, 36);
               // The arrow image has the sign_in_google string as its content description and is
               // clickable with 8 of padding, so tapping it runs GoogleSignInAction, not sign-up.
               ImageKt.Image(PainterResources_androidKt.painterResource(R.drawable.arrow_right, innerComposer, 0),
                     fragment.getString(R.string.sign_in_google),
                     ClickableKt.clickable(PaddingKt.padding(modifier, 8),
                     new GoogleSignInAction(fragment)), null, null, 0.0F, null, innerComposer, 8, 120);
               innerComposer.endReplaceableGroup();
               innerComposer.endNode();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
               // A divider with padding on all sides separates the email form from the social
               // sign-in options.
               DividerKt.Divider(PaddingKt.padding(modifier, padding), 0L, 0.0F, 0.0F, innerComposer, 6, 14);
               String signInWithText = fragment.getString(R.string.signin_with);
               TextStyle signInWithStyle = innerComposer.consume(TypographyKt.getLocalTypography()).getCaption();
               // The caption is centered and padded above and below by padding.
               Modifier signInWithModifier = PaddingKt.padding(fillWidth, 0.0F, padding, 0.0F, padding, 5);
               TextKt.Text(signInWithText, signInWithModifier, 0L, 0L, null, null, null, 0L, null, new TextAlign(3), 0L, 0, false, 0, 0, null,
                     signInWithStyle, innerComposer, 48, 0, 65020);
               // An outer centered row holds an inner row, and the two circular sign-in cards sit
               // in that inner row.
               Modifier optionsRowModifier = SizeKt.fillMaxWidth(PaddingKt.padding(modifier,
                     0.0F, fieldPadding, 1));
               innerComposer.startReplaceableGroup(693286680);
               MeasurePolicy optionsRowPolicy = RowKt.rowMeasurePolicy(centerArrangement, centerAlignment, innerComposer, 0);
               innerComposer.startReplaceableGroup(-1323940314);
               int optionsRowKey = innerComposer.getCompoundKeyHash();
               CompositionLocalMap optionsRowLocals = innerComposer.getCurrentCompositionLocalMap();
               Function3<Object, Composer, Integer, Unit> optionsRowContent = LayoutKt.modifierMaterializerOf(optionsRowModifier);
               if (!(innerComposer.getApplier() instanceof Applier)) {
                  ComposablesKt.invalidApplier();
                  throw null;
               }
               innerComposer.startReusableNode();
               if (innerComposer.getInserting()) {
                  innerComposer.createNode(nodeFactory);
               } else {
                  innerComposer.useNode();
               }
               if (LayoutUpdaters.setPolicyAndLocals(innerComposer, optionsRowPolicy, setPolicy, innerComposer, optionsRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.rememberedValue(), optionsRowKey)) {
                  LayoutUpdaters.setCompositeKeyHash(optionsRowKey, innerComposer, optionsRowKey, setKey);
               }
               SkippableUpdater optionsRowUpdater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(innerComposer);
               ((ComposableLambdaImpl) (Object) optionsRowContent).invoke(optionsRowUpdater, innerComposer, 0);
               innerComposer.startReplaceableGroup(2058660585);
               // spacedBy(32) puts a gap of 32 between the two cards.
               Arrangement.HorizontalOrVertical spacedArrangement = Arrangement.INSTANCE.spacedBy(32);
               innerComposer.startReplaceableGroup(693286680);
               MeasurePolicy buttonsRowPolicy = RowKt.rowMeasurePolicy(spacedArrangement, topAlignment, innerComposer, 0);
               innerComposer.startReplaceableGroup(-1323940314);
               int buttonsRowKey = innerComposer.getCompoundKeyHash();
               CompositionLocalMap buttonsRowLocals = innerComposer.getCurrentCompositionLocalMap();
               Function3<Object, Composer, Integer, Unit> buttonsRowContent = LayoutKt.modifierMaterializerOf(modifier);
               if (!(innerComposer.getApplier() instanceof Applier)) {
                  ComposablesKt.invalidApplier();
                  throw null;
               }
               innerComposer.startReusableNode();
               if (innerComposer.getInserting()) {
                  innerComposer.createNode(nodeFactory);
               } else {
                  innerComposer.useNode();
               }
               if (LayoutUpdaters.setPolicyAndLocals(innerComposer, buttonsRowPolicy, setPolicy, innerComposer, buttonsRowLocals, setLocals)
                     || !Intrinsics.areEqual(innerComposer.rememberedValue(), buttonsRowKey)) {
                  LayoutUpdaters.setCompositeKeyHash(buttonsRowKey, innerComposer, buttonsRowKey, setKey);
               }
               SkippableUpdater buttonsRowUpdater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(innerComposer);
               ((ComposableLambdaImpl) (Object) buttonsRowContent).invoke(buttonsRowUpdater, innerComposer, 0);
               innerComposer.startReplaceableGroup(2058660585);
               // Both cards are 68 by 68 circles with zero elevation. Their content comes from
               // GoogleSignInButton and AppleSignInButton, each built with the fragment.
               Shape buttonShape = RoundedCornerShapeKt.getCircleShape();
               float elevation = 0;
               float buttonSize = 68;
               CardKt.Card(SizeKt.width(SizeKt.height(modifier, buttonSize),
                     buttonSize), buttonShape, elevation, (Function2) ComposableLambdaKt.composableLambda(innerComposer, -649928898, true, new GoogleSignInButton(fragment)), innerComposer);
               CardKt.Card(SizeKt.width(SizeKt.height(modifier, buttonSize),
                     buttonSize), buttonShape, elevation, (Function2) ComposableLambdaKt.composableLambda(innerComposer, 1077598645, true, new AppleSignInButton(fragment)), innerComposer);
               // The remaining end calls close, innermost first, the buttons row, the options row
               // and finally the outer column, matching each start call above.
               innerComposer.endReplaceableGroup();
               innerComposer.endNode();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
               innerComposer.endNode();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
               innerComposer.endNode();
               innerComposer.endReplaceableGroup();
               innerComposer.endReplaceableGroup();
            }
            return Unit.INSTANCE;
         }

         public LoginContent() {
            super(2);
         }
      }
      // LoginContent is wrapped in a composable lambda with a fixed key, so the same lambda
      // instance is tracked across recompositions, and it is passed to AppTheme as its content.
      AppThemeKt.AppTheme((Function2) ComposableLambdaKt.composableLambda(restartGroup, -1323875803, true, new LoginContent()), restartGroup, 6);
      // endRestartGroup returns null when this scope cannot be recomposed on its own. Otherwise
      // the scope is given RestartContent, which re-runs this method.
      ScopeUpdateScope updateScope = restartGroup.endRestartGroup();
      if (updateScope != null) {
         final class RestartContent extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object first, Object second) {
               Composer restarted = (Composer) first;
               ((Number) second).intValue();
               // Re-invokes ShowLoginContent with the lowest bit of changed set, and ignores the
               // incoming second argument.
               LoginFragment.this.ShowLoginContent(restarted, changed | 1);
               return Unit.INSTANCE;
            }

            public RestartContent() {
               super(2);
            }
         }
         updateScope.updateScope(new RestartContent());
      }
   }

   /**
    * Builds the screen and may navigate away before returning. The session check, permission
    * handling and observers all run here, and then the new ComposeView is returned.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      BaseViewModel model = getLoginViewModel();
      CoroutineScope scope = model.getIoScope();
      Unit sessionHandled = null;
      // FindNearByServersCoroutine starts on the view model's io scope every time a view is
      // created, and onCreateView does not wait for it.
      BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (s, c) -> new FindNearByServersCoroutine(model).invoke((kotlin.coroutines.Continuation) c));
      // A non-null login response in CommonData takes the stored-session path. Otherwise
      // sessionHandled stays null and the no-session branch runs.
      LoginResponse loginResponse = CommonData.INSTANCE.getLoginResponse();
      if (loginResponse != null) {
         // An existing session: refresh an expired token, then continue past the login screen
         Token token = loginResponse.getToken();
         Long authTokenExpiryDate;
         long expiryTime;
         // A missing token or expiry date gives expiryTime 0, which is never after the current
         // time, so a refresh is requested. For example, an expiry of 1000 ms read at 5000 ms also
         // refreshes.
         if (token != null && (authTokenExpiryDate = token.getAuthTokenExpiryDate()) != null) {
            expiryTime = authTokenExpiryDate;
         } else {
            expiryTime = 0L;
         }
         if (expiryTime <= System.currentTimeMillis()) {
            ((AuthViewModel) authViewModel$delegate.getValue()).callGenerateTokenApi();
         }
         AppLogger.INSTANCE.log("LoginFragment onCreateView launchGalleryFragment");
         // runBlocking holds the thread calling onCreateView, which is the main thread, until
         // checkAlbumSelectedTask returns. A true result opens the gallery directly.
         if ((Boolean) runBlocking((Function2) (albumScope, continuation) -> CheckAlbumSelectedTaskKt.checkAlbumSelectedTask((Continuation) continuation))) {
            openGallery();
         } else {
            // Without an album selection, media permissions decide between the album-selection
            // screen and the permission-denied dialog.
            if (FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)) {
               ActionLoginFragmentToAlbumSelectionFragment directions = new ActionLoginFragmentToAlbumSelectionFragment();
               ViewUtils.applyPendingAction(NavHostFragment.findNavController(this), directions);
            } else {
               Bundle args = new Bundle();
               NavController navController = NavHostFragment.findNavController(this);
               NavDestination destination = navController.getCurrentDestination();
               // navigate() runs only when the current destination defines this action. If the
               // screen has already changed, the call is skipped instead of throwing for an
               // unknown action.
               if (destination != null
                     && destination.getAction(R.id.action_loginFragment_to_permissionDeniedDialog)
                     != null) {
                  navController.navigate(R.id.action_loginFragment_to_permissionDeniedDialog, args,
                        null);
               }
            }
         }
         sessionHandled = Unit.INSTANCE;
      }
      // With no stored session, a local media sync is queued right away when permissions are
      // granted. Otherwise a permission request is started with PermissionResultHandler.
      if (sessionHandled == null) {
         if (FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)) {
            MediaSyncScheduler.enqueueLocalSync(false);
         } else {
            FragmentExtKt.proceedWithPermissionCheck(this, AppConstants.mediaPermissions, PermissionResultHandler.INSTANCE);
         }
         // Both notification cancellations run in either permission case.
         RestoreNotifications.INSTANCE.cancelRestoreNotifications(true);
         NotificationHelper.INSTANCE.cancelNotifications(true);
      }
      // The result is observed through ViewUtils.observeEvent with the view's lifecycle owner, so
      // the observer is tied to this view's lifetime.
      LiveData loginResult = getLoginViewModel().get_loginResultLive();
      LifecycleOwner owner = getViewLifecycleOwner();
      final class LoginResultHandler extends Lambda implements Function1 {
         @Override
         public final Object invoke(Object value) {
            Resource resource = (Resource) value;
            // The status is shifted by one. Status 1 gives state 0 and takes the response-data
            // path, status 2 gives state 1 and takes the message path, and any other status does
            // nothing.
            int state = (resource.status - 1);
            if (state != 0) {
               if (state == 1) {
                  // The fixed unsupported-account-type message together with data equal to
                  // Boolean.TRUE opens the redirect dialog. The same message without TRUE data is
                  // shown as a toast like any other message.
                  if (Intrinsics.areEqual(resource.message,
                        "IDrive Photos application does not support your account type. Contact support for further assistance.")
                        && Intrinsics.areEqual(resource.data, Boolean.TRUE)) {
                     LoginFragment fragment = LoginFragment.this;
                     Objects.requireNonNull(fragment);
                     Bundle args = new Bundle();
                     NavController navController = NavHostFragment.findNavController(fragment);
                     NavDestination destination = navController.getCurrentDestination();
                     if (destination != null
                           && destination.getAction(R.id.action_loginFragment_to_idriveRedirectDialog)
                           != null) {
                        navController.navigate(R.id.action_loginFragment_to_idriveRedirectDialog,
                              args, null);
                     }
                  } else {
                     String message = resource.message;
                     // A null message shows nothing.
                     if (message != null) {
                        LoginFragment fragment = LoginFragment.this;
                        Toast shownToast = fragment.toast;
                        // Cancelling the previous toast first means quick repeated failures
                        // replace the shown message instead of queuing behind it.
                        if (shownToast != null) {
                           shownToast.cancel();
                        }
                        (fragment.toast = FragmentExtKt.makeToast(fragment, message)).show();
                     }
                  }
               }
            } else {
               Object data = resource.data;
               // Null data ends handling without any feedback.
               if (data != null) {
                  LoginFragment fragment = LoginFragment.this;
                  AuthViewModel authViewModel = LoginFragment.getAuthViewModel(fragment);
                  LoginResponse response = (LoginResponse) data;
                  // The response, the login request and the email are copied into the
                  // activity-scoped AuthViewModel before any navigation, so the screens reached
                  // next can read them from that shared model.
                  authViewModel.setCurrentLoginResponse(response);
                  authViewModel.setCurrentLoginRequest(fragment.getLoginViewModel().loginRequest);
                  ((AuthViewModel) fragment.authViewModel$delegate.getValue()).setEmail(fragment.getLoginViewModel().getEmail());
                  // The handled flag lives in LoginViewModel, which outlives the view, so a result
                  // already acted on does not navigate again. It is set before navigating.
                  if (!fragment.getLoginViewModel().isHandled()) {
                     fragment.getLoginViewModel().setHandled(true);
                     // The checks run in order: two-factor first, then the PRIVATE config type,
                     // then a normal login. Only the last branch saves the response and notifies
                     // MainViewModel.
                     if (response.is2FAEnabled()) {
                        Bundle args = new Bundle();
                        NavController navController = NavHostFragment.findNavController(fragment);
                        NavDestination destination = navController.getCurrentDestination();
                        if (destination != null
                              && destination.getAction(R.id.action_loginFragment_to_twoFactorAuthFragment)
                              != null) {
                           navController.navigate(R.id.action_loginFragment_to_twoFactorAuthFragment,
                                 args, null);
                        }
                     } else {
                        String configtype = response.getConfigtype();
                        // contentEquals compares exactly, so for example "private" in lower case
                        // takes the normal login path.
                        if (configtype != null && configtype.contentEquals("PRIVATE")) {
                           Bundle args = new Bundle();
                           NavController navController = NavHostFragment.findNavController(fragment);
                           NavDestination destination = navController.getCurrentDestination();
                           if (destination != null
                                 && destination.getAction(R.id.action_loginFragment_to_validateEncFragment)
                                 != null) {
                              navController.navigate(R.id.action_loginFragment_to_validateEncFragment,
                                    args, null);
                           }
                        } else {
                           ((AuthViewModel) fragment.authViewModel$delegate.getValue()).saveLoginResponse();
                           ((MainViewModel) fragment.mainViewModel$delegate.getValue()).notifyLoginSucceeded();
                           AppLogger.INSTANCE.log("LoginFragment loginViewModel.arrLoginResponse launchGalleryFragment");
                           // When isAlbumSelectionAvailable accepts the current response, album
                           // media data is cleared and the gallery opens. Otherwise the permission
                           // check chooses between album selection and the permission-denied
                           // dialog, as in the stored-session path.
                           if (CommonData.INSTANCE.isAlbumSelectionAvailable(((AuthViewModel) fragment.authViewModel$delegate.getValue()).getCurrentLoginResponse())) {
                              ((AuthViewModel) fragment.authViewModel$delegate.getValue()).clearAlbumMediaData();
                              fragment.openGallery();
                           } else {
                              if (FragmentExtKt.hasPermissions(fragment, AppConstants.mediaPermissions)) {
                                 ActionLoginFragmentToAlbumSelectionFragment directions = new ActionLoginFragmentToAlbumSelectionFragment();
                                 ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), directions);
                              } else {
                                 Bundle args = new Bundle();
                                 NavController navController = NavHostFragment.findNavController(fragment);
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
      ViewUtils.observeEvent(loginResult, owner, new LoginResultHandler());
      getLoginViewModel().isUserAutoSuggestOn().observe(getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object value) {
            // Only an exact TRUE starts the follow-up work, and null or false values are ignored.
            if (Intrinsics.areEqual((Boolean) value, Boolean.TRUE)) {
               LoginFragment fragment = LoginFragment.this;
               LoginViewModel loginViewModel = fragment.getLoginViewModel();
               // LoginSuccessCoroutine runs in the view model's scope, which survives view
               // recreation. LoginNavigationCoroutine runs in the fragment's lifecycle scope and
               // is cancelled when the fragment is destroyed.
               BuildersKt.launch(ViewModelKt.getViewModelScope(loginViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new LoginSuccessCoroutine(loginViewModel, null));
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(LoginFragment.this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new LoginNavigationCoroutine(LoginFragment.this, null));
            }
         }
      });
      getLoginViewModel().get_loadingDataLive().observe(getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object value) {
            // Each loading change is passed on as AuthViewModel's pending value, so the
            // activity-scoped model follows this screen's busy state.
            Boolean loading = (Boolean) value;
            BaseViewModel authViewModel = LoginFragment.getAuthViewModel(LoginFragment.this);
            authViewModel.setPending(loading);
         }
      });
      // requireContext() throws if the fragment is not attached. A new ComposeView is built each
      // time onCreateView runs.
      ComposeView composeView = new ComposeView(requireContext());
      final class LoginScreenContent extends Lambda implements Function2 {
         @Override
         public final Object invoke(Object first, Object second) {
            Composer screenComposer = (Composer) first;
            // Uses the same skip check as LoginContent, so the existing content is kept when
            // nothing changed.
            if ((((Number) second).intValue() & 0xb) == 2 && screenComposer.getSkipping()) {
               screenComposer.skipToGroupEnd();
            } else {
               LoginFragment.this.ShowLoginContent(screenComposer, 8);
            }
            return Unit.INSTANCE;
         }

         public LoginScreenContent() {
            super(2);
         }
      }
      LoginScreenContent screenContent = new LoginScreenContent();
      // The content is a composable lambda with a fixed key that wraps LoginScreenContent.
      composeView.setContent((Function2) new ComposableLambdaImpl(-979927741, true, screenContent));
      return composeView;
   }

   /**
    * Static accessor for the inner handlers. The first read creates the activity-scoped
    * AuthViewModel, so it must not run before the fragment is attached.
    */
   public static final AuthViewModel getAuthViewModel(LoginFragment fragment) {
      return (AuthViewModel) fragment.authViewModel$delegate.getValue();
   }

   @Override
   public final BaseViewModel getViewModel() {
      return getLoginViewModel();
   }

   /**
    * The first call creates LoginViewModel in the fragment's store. Later calls return the cached
    * instance for as long as that store exists.
    */
   public final LoginViewModel getLoginViewModel() {
      return (LoginViewModel) loginViewModel$delegate.getValue();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
   }

    /**
     * The Kotlin source's runBlocking: the caller's thread waits for the task; an interrupt ends the wait.
     */
    private static Object runBlocking(kotlin.jvm.functions.Function2 task) {
        // An InterruptedException from the blocked wait is rethrown wrapped in
        // IllegalStateException, so callers such as onCreateView need no checked-exception
        // handling.
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

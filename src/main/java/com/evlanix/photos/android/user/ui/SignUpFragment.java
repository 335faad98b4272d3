/*
 * Builds the sign-up screen as a ComposeView and reacts to the sign-up view model's results. The
 * constructor sets up three lazily created view models: the sign-up one in this fragment's store,
 * the auth and main ones in the host activity's store. onCreateView attaches observers on the
 * result and loading LiveData, then sets Compose content that calls signUpScreen, which remembers
 * email and password state and renders SignUpContent under the app theme. A successful result
 * stores the login response, starts a post-sign-up job and navigates to album selection or a
 * permission dialog; an error result shows its message in a snackbar.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.ui.node.ComposeUiNode;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.ui.node.LayoutUpdaters;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.material.TextKt;
import androidx.navigation.fragment.NavHostFragment;
import kotlinx.coroutines.BuildersKt;

import androidx.compose.runtime.SnapshotStateKt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel;

import app.common.AppConstants;
import app.common.ValueHolder;
import app.common.Resource;


import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;


import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.logging.AppLogger;


import app.user.auth.BaseSignUpFragment;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.lifecycle.ViewModelKt;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import app.user.auth.SignUpContent;
import app.user.auth.SignUpContentUpdate;
import app.user.auth.SignUpToAlbumSelectionArgs;

import signupjobs.PostSignUpJob;

import theme.AppColors;
import theme.Dimens;

import theme.AppThemeKt;

public final class SignUpFragment extends BaseSignUpFragment {
    public static final int NO_FLAGS;
    /**
     * Created on first getValue through OwnerViewModelStore, OwnerDefaultExtras and
     * OwnerViewModelFactory, which all resolve this fragment as owner, so the instance lives in
     * the fragment's own store.
     */
    public final ViewModelLazy signUpViewModel;
    /**
     * Kept in the host activity's store through the Activity-named suppliers, so any fragment of
     * that activity asking for AuthViewModel the same way gets this instance; it receives the
     * login response, the pending flag and the toolbar resources.
     */
    public final ViewModelLazy authViewModel;
    /**
     * Built from the Fragment-named suppliers, which also read the activity's store, extras and
     * factory, so this instance is activity-scoped as well.
     */
    public final ViewModelLazy mainViewModel;

    static {
        NO_FLAGS = 0;
    }

    public SignUpFragment() {
        // The owner chain is FragmentOwnerSupplier returning this fragment, wrapped by
        // ViewModelOwnerSupplier's cast and a Lazy, so the owner is looked up only when a view
        // model is first requested, not during construction.
        FragmentOwnerSupplier ownerSupplier = new FragmentOwnerSupplier(this);
        // LazyThreadSafetyMode.NONE does no locking, so resolving this lazy from two threads at
        // once could run the supplier twice.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerSupplier(ownerSupplier));
        // No view model is created here; createViewModelLazy only keeps the class and the three
        // suppliers, which run on the first getValue, by which time the fragment must be attached.
        signUpViewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(SignUpViewModel.class), new OwnerViewModelStore(owner),
                new OwnerDefaultExtras(owner), new OwnerViewModelFactory(this, owner));
        authViewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(AuthViewModel.class), new ActivityViewModelStore(this),
                new ActivityDefaultState(this), new ActivityViewModelFactory(this));
        mainViewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(MainViewModel.class), new FragmentViewModelStore(this),
                new FragmentDefaultState(this), new FragmentViewModelFactory(this));
    }

    /**
     * Keeps the email and password text across recompositions and renders SignUpContent inside
     * AppTheme; changed is passed only to SignUpContentUpdate, the restart callback registered at
     * the end.
     */
    public static final void signUpScreen(SignUpFragment fragment, Composer composer, int changed) {
        Composer group = composer.startRestartGroup(-1318437436);
        group.startReplaceableGroup(-492369756);
        Object emailValue = group.rememberedValue();
        Object empty = Composer.Companion.getEmpty();
        // rememberedValue returns the Empty marker only on first composition; the state is then
        // created with an empty string and stored, so later recompositions reuse the same
        // MutableState and typed text survives.
        if (emailValue == empty) {
            emailValue = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            group.updateRememberedValue(emailValue);
        }
        group.endReplaceableGroup();
        MutableState emailState = (MutableState) emailValue;
        // A second group with the same key holds the password state; remembered values are matched
        // by position, so swapping or removing one of these blocks would hand a stored state to
        // the wrong field.
        group.startReplaceableGroup(-492369756);
        Object passwordValue = group.rememberedValue();
        if (passwordValue == empty) {
            passwordValue = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            group.updateRememberedValue(passwordValue);
        }
        group.endReplaceableGroup();
        MutableState passwordState = (MutableState) passwordValue;
        // composableLambda wraps the content under a fixed key with tracking on, so Compose can
        // recompose that content on its own when state it reads changes.
        AppThemeKt.AppTheme((Function2) ComposableLambdaKt.composableLambda(group, 1054877531, true,
                new SignUpContent(fragment, emailState, passwordState)), group, 6);
        ScopeUpdateScope scope = group.endRestartGroup();
        // endRestartGroup returns null when the group read no snapshot state, in which case
        // nothing can invalidate it and no restart callback is registered.
        if (scope != null) {
            scope.updateScope(new SignUpContentUpdate(fragment, changed));
        }
    }

    /**
     * Draws a row of five bars and a strength label from the integer held in the view model's
     * retryCount state; nothing is emitted while that value is zero or negative.
     */
    public final void passwordStrengthIndicator(Composer composer, int changed) {
        Composer group = composer.startRestartGroup(782569210);
        group.startReplaceableGroup(-492369756);
        Object remembered = group.rememberedValue();
        if (remembered == Composer.Companion.getEmpty()) {
            // The view model's own MutableState is remembered rather than a new one, so the first
            // composition fixes which state object this indicator reads from then on.
            remembered = getSignUpViewModel().retryCount;
            group.updateRememberedValue(remembered);
        }
        group.endReplaceableGroup();
        MutableState score = (MutableState) remembered;
        if (passwordScoreOf(score) > 0) {
            long inactiveColor = AppColors.inactiveIndicator;
            // The label starts as the weak text, which is what remains when the score is above
            // five and no branch below sets one.
            String strengthLabel = getString(R.string.weak);
            long strengthColor;
            // Thresholds choose one colour and label: 1 to 2 weak, 3 to 4 good, 5 strong; a score
            // of 3 fails the first test, passes the score <= 4 test and gets the good colour and
            // label.
            if (passwordScoreOf(score) <= 2) {
                strengthColor = AppColors.weakIndicator;
                strengthLabel = getString(R.string.weak);
            } else if (passwordScoreOf(score) <= 4) {
                strengthColor = AppColors.goodIndicator;
                strengthLabel = getString(R.string.good);
            } else if (passwordScoreOf(score) <= 5) {
                strengthColor = AppColors.strongIndicator;
                strengthLabel = getString(R.string.strong);
            } else {
                strengthColor = inactiveColor;
            }
            Alignment.Vertical verticalAlignment = Alignment.Companion.getCenterVertically();
            Modifier.Companion modifierCompanion = Modifier.Companion;
            FillElement fillMaxWidth = SizeKt.getFillWholeMaxWidth();
            float baseSpacing = Dimens.baseSpacing;
            float verticalPadding = Dimens.verticalPadding;
            float horizontalPadding = Dimens.horizontalPadding;
            // Fills the full width, with arguments in start, top, end, bottom order:
            // horizontalPadding on both sides and verticalPadding above and below.
            Modifier rowModifier = PaddingKt.padding(fillMaxWidth, horizontalPadding,
                    verticalPadding, horizontalPadding, verticalPadding);
            Arrangement arrangement = Arrangement.INSTANCE;
            float barSpacing = Dimens.barSpacing;
            // spacedBy puts barSpacing between each pair of neighbouring children, including
            // between the last bar and the label.
            Arrangement.HorizontalOrVertical horizontalArrangement = Arrangement.INSTANCE.spacedBy(barSpacing);
            // Row layout: five bars and the strength label
            group.startReplaceableGroup(693286680);
            MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(horizontalArrangement, verticalAlignment, group, 0);
            // From here to endNode the Row's layout node is emitted by hand; each start call is
            // closed by one of the end calls after the label, and unbalanced groups corrupt the
            // composition.
            group.startReplaceableGroup(-1323940314);
            int compositeKeyHash = group.getCompoundKeyHash();
            CompositionLocalMap localMap = group.getCurrentCompositionLocalMap();
            Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
            Function3<Object, Composer, Integer, Unit> materializer = LayoutKt.modifierMaterializerOf(rowModifier);
            // invalidApplier reports a composition whose applier cannot take UI nodes by throwing,
            // so the row is never emitted there.
            if (!(group.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            group.startReusableNode();
            // On first composition a node is created with ComposeUiNode's constructor; on
            // recomposition the existing node is reused and only the setters below update it.
            if (group.getInserting()) {
                group.createNode(nodeFactory);
            } else {
                group.useNode();
            }
            LayoutUpdaters.set(group, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LayoutUpdaters.set(group, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            Function2<ComposeUiNode, Integer, Unit> setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            // The key hash is written only when the node is new or the remembered hash differs, so
            // an unchanged node is not updated on every recomposition.
            if (group.getInserting() || !Intrinsics.areEqual(group.rememberedValue(), compositeKeyHash)) {
                LayoutUpdaters.setCompositeKeyHash(compositeKeyHash, group, compositeKeyHash, setKeyHash);
            }
            // The skippable updater is passed to the modifier materializer, which applies
            // rowModifier to the node being built.
            SkippableUpdater updater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(group);
            Integer zero = 0;
            ((ComposableLambdaImpl) (Object) materializer).invoke(updater, group, zero);
            group.startReplaceableGroup(2058660585);
            RowScope rowScope = RowScope.INSTANCE;
            // Bars light in strengthColor once the score reaches their thresholds, 2, 2, 4, 4 and
            // 5 from left to right; a score of 3 lights the first two in the good colour and
            // leaves three inactive, while 5 lights all five in the strong colour.
            Modifier firstBarBackground = BackgroundKt.background(modifierCompanion,
                    passwordScoreOf(score) >= 2 ? strengthColor : inactiveColor);
            // Every bar is 3 dp tall and carries weight 1 in the row.
            float barHeight = 3;
            BoxKt.Box(rowScope.weight(SizeKt.height(firstBarBackground, barHeight), 1.0F, false), group, 0);
            BoxKt.Box(rowScope.weight(SizeKt.height(BackgroundKt.background(modifierCompanion,
                    passwordScoreOf(score) >= 2 ? strengthColor : inactiveColor), barHeight), 1.0F, false),
                    group, 0);
            BoxKt.Box(rowScope.weight(SizeKt.height(BackgroundKt.background(modifierCompanion,
                    passwordScoreOf(score) >= 4 ? strengthColor : inactiveColor), barHeight), 1.0F, false),
                    group, 0);
            BoxKt.Box(rowScope.weight(SizeKt.height(BackgroundKt.background(modifierCompanion,
                    passwordScoreOf(score) >= 4 ? strengthColor : inactiveColor), barHeight), 1.0F, false),
                    group, 0);
            BoxKt.Box(rowScope.weight(SizeKt.height(BackgroundKt.background(modifierCompanion,
                    passwordScoreOf(score) >= 5 ? strengthColor : inactiveColor), barHeight), 1.0F, false),
                    group, 0);
            long fontSize = TextUnitKt.getSp(12);
            FontWeight.Companion fontWeightCompanion = FontWeight.Companion;
            FontWeight fontWeight = FontWeight.Companion.getBold();
            float startPadding;
            float endPadding = startPadding = Dimens.textPadding;
            // A 12 sp bold label with textPadding at start and end and no padding above or below.
            TextKt.Text(strengthLabel, PaddingKt.padding(modifierCompanion, startPadding, 0.0F,
                    endPadding, 0.0F, 10), 0L, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, group, 199728, 0, 131028);
            // Closes, in order, the row content group, the layout node, the node group opened with
            // -1323940314 and the Row group opened with 693286680; this must mirror the opening
            // order.
            group.endReplaceableGroup();
            group.endNode();
            group.endReplaceableGroup();
            group.endReplaceableGroup();
        }
        ScopeUpdateScope scope = group.endRestartGroup();
        if (scope != null) {
            // Restart callback: when state read above changes, Compose calls it with a composer
            // and the method runs again with changed | 1 as its flags.
            final class Restart extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object first, Object second) {
                    Composer restarted = (Composer) first;
                    ((Number) second).intValue();
                    SignUpFragment.this.passwordStrengthIndicator(restarted, changed | 1);
                    return Unit.INSTANCE;
                }

                public Restart() {
                    super(2);
                }
            }
            scope.updateScope(new Restart());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both observers are tied to the view lifecycle owner, so they stop with the view and a
        // recreated view registers new ones through this method.
        getSignUpViewModel().resultSource.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object value) {
                ValueHolder event = (ValueHolder) value;
                // Status 0 carries the sign-up result, status 1 an error message
                int status = (((Resource) event.value).status - 1);
                // Raw status 1 becomes 0 and takes the result branch below, raw 2 becomes 1 and
                // shows the error message; any other raw status is ignored.
                if (status != 0) {
                    if (status == 1) {
                        Resource resource = (Resource) event.value;
                        if (resource != null) {
                            String message = resource.message;
                            // A missing message shows no snackbar.
                            if (message != null) {
                                FragmentExtKt.showSnackbar(SignUpFragment.this, message);
                            }
                        }
                    }
                } else {
                    Object data = ((Resource) event.value).data;
                    SignUpFragment fragment = SignUpFragment.this;
                    LoginResponse response = (LoginResponse) data;
                    // areEqual accepts null, so a null response or a null res field counts as not
                    // successful and nothing happens, leaving the observer attached.
                    if (Intrinsics.areEqual(response != null ? response.getRes() : null, "SUCCESS")) {
                        SignUpFragment.getAuthViewModel(fragment).setCurrentLoginResponse(response);
                        String message = fragment.getString(R.string.account_created);
                        FragmentExtKt.showSnackbar(fragment, message);
                        // removeObservers drops every observer of resultSource tied to this view
                        // owner, this one included, so a later or re-delivered success cannot
                        // store the response and navigate a second time.
                        LiveData signUpResult = fragment.getSignUpViewModel().resultSource;
                        LifecycleOwner lifecycleOwner = fragment.getViewLifecycleOwner();
                        signUpResult.removeObservers(lifecycleOwner);
                        AppLogger.instance.log("SignupFragment loginViewModel.arrLoginResponse launchGalleryFragment");
                        ((AuthViewModel) fragment.authViewModel.getValue()).refreshUserData();
                        SignUpViewModel model = fragment.getSignUpViewModel();
                        // The post-sign-up job runs in the sign-up view model's scope, so it keeps
                        // running after navigation leaves this view and is cancelled only when
                        // that view model is cleared.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(model), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new PostSignUpJob(model, null));
                        AppConstants constants = AppConstants.INSTANCE;
                        // With the media permissions already granted, the user goes to album
                        // selection through applyPendingAction; otherwise the permission-denied
                        // dialog is opened.
                        if (FragmentExtKt.hasPermissions(fragment, AppConstants.mediaPermissions)) {
                            SignUpToAlbumSelectionArgs directions = new SignUpToAlbumSelectionArgs();
                            ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), directions);
                        } else {
                            Bundle args = new Bundle();
                            NavController navController = NavHostFragment.findNavController(fragment);
                            NavDestination destination = navController.getCurrentDestination();
                            // navigate throws IllegalArgumentException for an action the current
                            // destination does not have, so the action is looked up first and
                            // navigation is skipped when, for example, the controller has already
                            // left the sign-up destination.
                            if (destination != null
                                    && destination.getAction(R.id.action_signUpFragment_to_permissionDeniedDialog)
                                    != null) {
                                navController.navigate(R.id.action_signUpFragment_to_permissionDeniedDialog,
                                        args, null);
                            }
                        }
                        ((MainViewModel) fragment.mainViewModel.getValue()).notifyLoginSucceeded();
                        return;
                    }
                }
            }
        });
        // Forwards each loading flag to setPending on the activity-scoped auth view model, so the
        // pending state is held there rather than in this fragment.
        getSignUpViewModel().loadingSource.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object value) {
                Boolean loading = (Boolean) value;
                BaseViewModel model = SignUpFragment.getAuthViewModel(SignUpFragment.this);
                model.setPending(loading);
            }
        });
        // The screen is a ComposeView built from requireContext, so this must run while the
        // fragment is attached.
        ComposeView composeView = new ComposeView(requireContext());
        final class Content extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object first, Object second) {
                Composer composer = (Composer) first;
                // When the changed flags masked with 0xb equal 2 and the composer allows skipping,
                // the group is skipped, and neither the screen nor the toolbar update below runs.
                if ((((Number) second).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    SignUpFragment.signUpScreen(SignUpFragment.this, composer, 8);
                    SignUpFragment fragment = SignUpFragment.this;
                    AuthViewModel viewModel = (AuthViewModel) fragment.authViewModel.getValue();
                    String title = fragment.getString(R.string.create_account);
                    // The toolbar title is posted every time this content composes, not once;
                    // postValue hands it to the main thread, so the update can arrive after
                    // composition finishes.
                    viewModel.toolBarUIResources.postValue(viewModel.createToolBarUIResources(title));
                }
                return Unit.INSTANCE;
            }

            public Content() {
                super(2);
            }
        }
        Content content = new Content();
        // setContent runs Content inside the view's own composition, which starts once the view is
        // attached to a window.
        composeView.setContent((Function2) new ComposableLambdaImpl(876483321, true, content));
        return composeView;
    }

    /**
     * Unboxes the state's value; a null value throws NullPointerException and a non-number throws
     * ClassCastException, so the retryCount state must hold an integer.
     */
    public static final int passwordScoreOf(MutableState<Integer> state) {
        return ((Number) state.getValue()).intValue();
    }

    /**
     * Static accessor used by the observers; the first call creates or fetches the activity-scoped
     * AuthViewModel.
     */
    public static final AuthViewModel getAuthViewModel(SignUpFragment fragment) {
        return (AuthViewModel) fragment.authViewModel.getValue();
    }

    /**
     * Gives the base sign-up fragment the fragment-scoped sign-up view model as its view model.
     */
    @Override
    public final BaseViewModel getViewModel() {
        return getSignUpViewModel();
    }

    /**
     * The first call builds the view model through the owner lazy, which needs the fragment
     * attached; later calls return the instance ViewModelLazy has cached.
     */
    public final SignUpViewModel getSignUpViewModel() {
        return (SignUpViewModel) signUpViewModel.getValue();
    }
}

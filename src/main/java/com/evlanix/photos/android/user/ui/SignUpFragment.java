package com.evlanix.photos.android.user.ui;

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
import androidx.compose.ui.node.c_2$a_2$a;
import androidx.compose.ui.node.e_2$a;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import b0.f1_2;
import b0.g1_2;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel;

import app.common.AppConstants;
import common.Event;
import app.common.Resource;

import kotlin.lazy.i1_2;

import app.extensions.FragmentExtKt;
import extensions.NavControllerExtKt;

import h0.b4_2;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.logging.AppLogger;

import m0.q2_2;

import app.user.auth.BaseSignUpFragment;
import signup.SignUpScreenContent;
import signup.SignUpScreenRestart;
import signup.SignUpToGalleryDirections;

import signupjobs.PostSignUpJob;

import theme.AppColors;
import theme.AppDimens;

import uitheme.AppThemeKt;

/**
 * Sign-up screen in Compose. The sign-up view model is scoped to this fragment; the auth and main
 * view models are scoped to the host activity.
 */
public final class SignUpFragment extends BaseSignUpFragment {
    public static final int $stable;
    public final ViewModelLazy signUpViewModel;
    public final ViewModelLazy authViewModel;
    public final ViewModelLazy mainViewModel;

    static {
        $stable = 0;
    }

    /**
     * The sign-up view model's owner is this fragment, so its state is dropped with the fragment.
     * Auth and main state is shared through the activity.
     */
    public SignUpFragment() {
        FragmentOwnerSupplier ownerSupplier = new FragmentOwnerSupplier(this);
        Lazy owner = i1_2.d(new ViewModelOwnerSupplier(ownerSupplier));
        signUpViewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(SignUpViewModel.class), new OwnerViewModelStore(owner),
                new OwnerDefaultExtras(owner), new OwnerViewModelFactory(this, owner));
        authViewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(AuthViewModel.class), new ActivityViewModelStore(this),
                new ActivityDefaultState(this), new ActivityViewModelFactory(this));
        // These suppliers return the activity's store, extras and factory, so this model is
        // activity-scoped and shared.
        mainViewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(MainViewModel.class), new FragmentViewModelStore(this),
                new FragmentDefaultState(this), new FragmentViewModelFactory(this));
    }

    /**
     * Email and password states are created once, on first composition, and reused on later
     * recompositions. Both start as empty strings.
     */
    public static final void signUpScreen(SignUpFragment fragment, Composer composer, int changed) {
        Composer group = composer.startRestartGroup(-1318437436);
        group.startReplaceableGroup(-492369756);
        Object emailValue = group.rememberedValue();
        Object empty = Composer.Companion.getEmpty();
        if (emailValue == empty) {
            emailValue = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            group.updateRememberedValue(emailValue);
        }
        group.endReplaceableGroup();
        MutableState emailState = (MutableState) emailValue;
        group.startReplaceableGroup(-492369756);
        Object passwordValue = group.rememberedValue();
        if (passwordValue == empty) {
            passwordValue = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            group.updateRememberedValue(passwordValue);
        }
        group.endReplaceableGroup();
        MutableState passwordState = (MutableState) passwordValue;
        // Both states go to the content, so it reads and writes the same instances across
        // recompositions.
        AppThemeKt.AppTheme((Function2) u0.c_2.a(group, 1054877531,
                new SignUpScreenContent(fragment, emailState, passwordState)), group, 6);
        ScopeUpdateScope scope = group.endRestartGroup();
        // A null scope means nothing could trigger a restart, so no restart lambda is registered.
        if (scope != null) {
            scope.updateScope(new SignUpScreenRestart(fragment, changed));
        }
    }

    /**
     * Draws five bars and a label from the view model's password score. A score of 0 or below
     * draws nothing.
     */
    public final void passwordStrengthIndicator(Composer composer, int changed) {
        Composer group = composer.startRestartGroup(782569210);
        group.startReplaceableGroup(-492369756);
        Object remembered = group.rememberedValue();
        // Remembers the view model's own passwordScore state rather than a copy, so updates to it
        // reach this composable.
        if (remembered == Composer.Companion.getEmpty()) {
            remembered = getSignUpViewModel().passwordScore;
            group.updateRememberedValue(remembered);
        }
        group.endReplaceableGroup();
        MutableState score = (MutableState) remembered;
        if (passwordScoreOf(score) > 0) {
            long inactiveColor = AppColors.inactiveIndicator;
            String strengthLabel = getString(R.string.weak);
            long strengthColor;
            // Score 1–2 is weak, 3–4 is good and 5 is strong. For example, a score of 3 gives the
            // "good" label with bars 1–2 coloured and bars 3–5 inactive.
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
            Modifier.a_2 modifierCompanion = Modifier.Companion;
            FillElement fillMaxWidth = SizeKt.getFillWholeMaxWidth();
            float baseSpacing = AppDimens.baseSpacing;
            float verticalPadding = AppDimens.verticalPadding;
            float horizontalPadding = AppDimens.horizontalPadding;
            Modifier rowModifier = PaddingKt.padding(fillMaxWidth, horizontalPadding,
                    verticalPadding, horizontalPadding, verticalPadding);
            Arrangement arrangement = Arrangement.INSTANCE;
            float barSpacing = AppDimens.barSpacing;
            b0.c_2.g_2 horizontalArrangement = new b0.c_2.g_2(barSpacing);
            // Row layout: five bars and the strength label
            group.startReplaceableGroup(693286680);
            MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(horizontalArrangement, verticalAlignment, group, 0);
            group.startReplaceableGroup(-1323940314);
            int compositeKeyHash = group.getCompoundKeyHash();
            CompositionLocalMap localMap = group.getCurrentCompositionLocalMap();
            Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
            Function3<Object, Composer, Integer, Unit> materializer = LayoutKt.modifierMaterializerOf(rowModifier);
            // The layout node can only be emitted through an Applier. Execution never continues
            // past this branch.
            if (!(group.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            group.startReusableNode();
            // A new node is created only while inserting. Otherwise the node already at this
            // position is reused.
            if (group.getInserting()) {
                group.createNode(nodeFactory);
            } else {
                group.useNode();
            }
            LayoutUpdaters.set(group, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LayoutUpdaters.set(group, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            Function2<ComposeUiNode, Integer, Unit> setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            // The key hash is written only on insert or when it changed, which avoids a redundant
            // write each pass.
            if (group.getInserting() || !Intrinsics.areEqual(group.rememberedValue(), compositeKeyHash)) {
                LayoutUpdaters.setCompositeKeyHash(compositeKeyHash, group, compositeKeyHash, setKeyHash);
            }
            SkippableUpdater updater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(group);
            Integer zero = 0;
            ((ComposableLambdaImpl) (Object) materializer).invoke(updater, group, zero);
            group.startReplaceableGroup(2058660585);
            b0.MutableState rowScope = b0.MutableState.a;
            // Bars 1–2 light up at a score of 2 or more, bars 3–4 at 4 or more, and bar 5 only at
            // 5. With a score of 1 the label shows but every bar stays inactive.
            Modifier firstBarBackground = androidx.compose.foundation.e_2.b(modifierCompanion,
                    passwordScoreOf(score) >= 2 ? strengthColor : inactiveColor);
            float barHeight = 3;
            b0.f_2.a(g1_2.a(rowScope, SizeKt.height(firstBarBackground, barHeight), 1.0F,
                    false, 2, null), group, 0);
            b0.f_2.a(g1_2.a(rowScope,
                    SizeKt.height(androidx.compose.foundation.e_2.b(modifierCompanion,
                    passwordScoreOf(score) >= 2 ? strengthColor : inactiveColor), barHeight), 1.0F, false, 2, null),
                    group, 0);
            b0.f_2.a(g1_2.a(rowScope,
                    SizeKt.height(androidx.compose.foundation.e_2.b(modifierCompanion,
                    passwordScoreOf(score) >= 4 ? strengthColor : inactiveColor), barHeight), 1.0F, false, 2, null),
                    group, 0);
            b0.f_2.a(g1_2.a(rowScope,
                    SizeKt.height(androidx.compose.foundation.e_2.b(modifierCompanion,
                    passwordScoreOf(score) >= 4 ? strengthColor : inactiveColor), barHeight), 1.0F, false, 2, null),
                    group, 0);
            b0.f_2.a(g1_2.a(rowScope,
                    SizeKt.height(androidx.compose.foundation.e_2.b(modifierCompanion,
                    passwordScoreOf(score) >= 5 ? strengthColor : inactiveColor), barHeight), 1.0F, false, 2, null),
                    group, 0);
            long fontSize = g.f_2.x(12);
            g2.r_2.a_2 fontWeightCompanion = g2.r_2.D;
            g2.r_2 fontWeight = g2.r_2.J;
            float startPadding;
            float endPadding = startPadding = AppDimens.textPadding;
            TextKt.Text(strengthLabel, PaddingKt.padding(modifierCompanion, startPadding, 0.0F,
                    endPadding, 0.0F, 10), 0L, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, group, 199728, 0, 131028);
            // These ends close the groups opened above in reverse order. Adding or removing a
            // start without its end unbalances the composition.
            group.endReplaceableGroup();
            group.endNode();
            group.endReplaceableGroup();
            group.endReplaceableGroup();
        }
        // The restart group is closed on both paths, including when the score is 0 or below.
        ScopeUpdateScope scope = group.endRestartGroup();
        if (scope != null) {
            final class Restart extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object first, Object second) {
                    Composer restarted = (Composer) first;
                    ((Number) second).intValue();
                    // The restart re-runs with the same changed flags, with the lowest bit set.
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
        // Only status 0 with a response of "SUCCESS" proceeds. Other responses and statuses are
        // ignored, and an error with a null message shows nothing.
        getSignUpViewModel().signUpResult.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object value) {
                Event event = (Event) value;
                // Status 0 carries the sign-up result, status 1 an error message
                int status = (((Resource) event.content).status - 1);
                if (status != 0) {
                    if (status == 1) {
                        Resource resource = (Resource) event.content;
                        if (resource != null) {
                            String message = resource.message;
                            if (message != null) {
                                FragmentExtKt.showMessage(SignUpFragment.this, message);
                            }
                        }
                    }
                } else {
                    Object data = ((Resource) event.content).data;
                    SignUpFragment fragment = SignUpFragment.this;
                    LoginResponse response = (LoginResponse) data;
                    if (Intrinsics.areEqual(response != null ? response.getRes() : null, "SUCCESS")) {
                        // The login response is stored before navigating, so the next screen can
                        // read it from the shared auth model.
                        SignUpFragment.getAuthViewModel(fragment).setLoginResponse(response);
                        String message = fragment.getString(R.string.account_created);
                        FragmentExtKt.showMessage(fragment, message);
                        LiveData signUpResult = fragment.getSignUpViewModel().signUpResult;
                        LifecycleOwner lifecycleOwner = fragment.getViewLifecycleOwner();
                        // Removes every observer this view owns on signUpResult, including this
                        // one, so a later emission is not handled twice.
                        signUpResult.removeObservers(lifecycleOwner);
                        AppLogger.INSTANCE.log("SignupFragment loginViewModel.arrLoginResponse launchGalleryFragment");
                        ((AuthViewModel) fragment.authViewModel.getValue()).refreshUserData();
                        SignUpViewModel model = fragment.getSignUpViewModel();
                        // PostSignUpJob is bound to the sign-up view model's scope, not to the
                        // fragment's view.
                        BuildersKt.launch$default(model.scope, null, null, new PostSignUpJob(model, null), 3, null);
                        AppConstants constants = AppConstants.INSTANCE;
                        if (FragmentExtKt.hasPermissions(fragment, AppConstants.mediaPermissions)) {
                            SignUpToGalleryDirections directions = new SignUpToGalleryDirections();
                            NavControllerExtKt.navigateTo(NavHostFragment.findNavController(fragment), directions);
                        } else {
                            Bundle args = new Bundle();
                            NavController navController = NavHostFragment.findNavController(fragment);
                            NavDestination destination = navController.getCurrentDestination();
                            // The action is checked first because navigate throws when the current
                            // destination has no such action, for example after the graph has
                            // already moved on.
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
        // Mirrors sign-up loading into the activity-scoped auth model, so other screens sharing
        // that model see it.
        getSignUpViewModel().loading.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object value) {
                Boolean loading = (Boolean) value;
                BaseViewModel model = SignUpFragment.getAuthViewModel(SignUpFragment.this);
                model.isLoading = loading;
            }
        });
        ComposeView composeView = new ComposeView(requireContext());
        final class Content extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object first, Object second) {
                Composer composer = (Composer) first;
                // When the flags show no change and the composer allows skipping, the whole group
                // is skipped.
                if ((((Number) second).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    SignUpFragment.signUpScreen(SignUpFragment.this, composer, 8);
                    SignUpFragment fragment = SignUpFragment.this;
                    AuthViewModel viewModel = (AuthViewModel) fragment.authViewModel.getValue();
                    String title = fragment.getString(R.string.create_account);
                    // Runs on every recomposition that is not skipped, so the title is rebuilt
                    // each time.
                    viewModel.screenTitle.j(viewModel.buildTitle(title));
                }
                return Unit.INSTANCE;
            }

            public Content() {
                super(2);
            }
        }
        Content content = new Content();
        composeView.setContent((Function2) new u0.b_2(876483321, true, content));
        return composeView;
    }

    /**
     * Unboxes the current score. A null value throws a NullPointerException.
     */
    public static final int passwordScoreOf(MutableState<Integer> state) {
        return ((Number) state.getValue()).intValue();
    }

    public static final AuthViewModel getAuthViewModel(SignUpFragment fragment) {
        return (AuthViewModel) fragment.authViewModel.getValue();
    }

    /**
     * The base class receives the sign-up view model as this screen's model.
     */
    @Override
    public final BaseViewModel getViewModel() {
        return getSignUpViewModel();
    }

    public final SignUpViewModel getSignUpViewModel() {
        return (SignUpViewModel) signUpViewModel.getValue();
    }
}

/*
 * Shows the forgot-password screen as a Compose view and reacts to the outcome of the reset
 * request. The constructor sets up two lazily created view models: ForgotPasswordViewModel, scoped
 * to this fragment, and AuthViewModel, scoped to the hosting activity. onCreateView subscribes to
 * the fragment model's result and loading streams, then builds a ComposeView whose content is
 * wrapped in AppTheme. renderContent draws the title, the email field, the send button and the
 * loading overlay, and reads loadingState on each composition so the field and button are disabled
 * while a request runs.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.runtime.SnapshotStateKt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.user.auth.ClearFocusContinuation;
import app.user.auth.EmailChangeHandler;
import app.user.auth.ForgotPasswordContentLambda;
import app.user.auth.ForgotPasswordSubmitAction;
import app.user.auth.ForgotPasswordToSuccessDirections;
import app.user.auth.HiltBaseFragment;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel;
import app.common.Resource;
import app.common.ValueHolder;
import app.ui.HeadingButtonKt;
import app.ui.TextFieldKt;
import theme.Dimens;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.TypographyKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutUpdaters;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;
import components.LoadingOverlayKt;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import theme.AppThemeKt;

/**
 * Forgot Password fragment screen.
 * Provides email input for password reset.
 */
public final class ForgotPasswordFragment extends HiltBaseFragment {
    public static final int $stable = 0;
    public static final int NO_FLAGS = 0;
    
    public final ViewModelLazy forgotPasswordViewModelLazy;

    public final ViewModelLazy authViewModel$delegate;

    /**
     * Both lazies are built here but create no view model until their first getValue. The
     * activity-scoped suppliers call requireActivity, so reading authViewModel$delegate before the
     * fragment is attached throws IllegalStateException.
     */
    public ForgotPasswordFragment() {
        OwnerSupplier ownerSupplier = new OwnerSupplier(this);
        // One Lazy resolves the owner (this fragment) once and is shared by the store, extras and
        // factory suppliers, so all three see the same owner. LazyThreadSafetyMode.NONE does no
        // locking, so this Lazy must be read from a single thread.
        Lazy lazyUnwrap = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerUnwrapper(ownerSupplier));
        // The ForgotPasswordViewModel lives in this fragment's ViewModelStore: it survives
        // configuration changes but is cleared with the fragment, unlike AuthViewModel.
        this.forgotPasswordViewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(ForgotPasswordViewModel.class),
            new StoreOwnerSupplier(lazyUnwrap),
            new OwnerExtrasSupplier(lazyUnwrap),
            new FactorySupplier(this, lazyUnwrap)
        );
        // Shared with the hosting activity.
        this.authViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(AuthViewModel.class),
            new ViewModelStoreSupplier(this),
            new SavedStateSupplier(this),
            new DefaultFactorySupplier(this)
        );
    }

    /**
     * The first call creates the model and later calls return the same instance.
     */
    public final ForgotPasswordViewModel getForgotPasswordViewModel() {
        return (ForgotPasswordViewModel) this.forgotPasswordViewModelLazy.getValue();
    }

    @Override
    public final BaseViewModel getViewModel() {
        return getForgotPasswordViewModel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Both observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and are registered anew for each new view.
        getForgotPasswordViewModel().resultSource.observe(getViewLifecycleOwner(),
            new Observer() {
                @Override
                public final void onChanged(Object value) {
                    // Each emission wraps a Resource in a ValueHolder; the Resource carries the
                    // status, message and data read below.
                    ValueHolder it = (ValueHolder) value;
                    // Status 0 is success, 1 is error.
                    int status = (((Resource) it.value).status - 1);
                    // Any computed status other than 0 or 1 falls through both branches and does
                    // nothing; for example, Resource.status 0 gives -1.
                    if (status != 0) {
                        if (status == 1) {
                            String message = ((Resource) it.value).message;
                            // An error without a message shows no snackbar.
                            if (message != null) {
                                FragmentExtKt.showSnackbar(ForgotPasswordFragment.this, message);
                            }
                        }
                    } else {
                        ForgotPasswordResponse forgotData = (ForgotPasswordResponse) ((Resource) it.value).data;
                        String desc = forgotData != null ? forgotData.getDesc() : null;
                        ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.this;
                        // A success whose response is null or has no description does not
                        // navigate. Otherwise the description becomes the argument of the success
                        // destination; for example, desc "Check your inbox" is passed to
                        // ForgotPasswordToSuccessDirections.
                        if (desc != null) {
                            ForgotPasswordToSuccessDirections directions = new ForgotPasswordToSuccessDirections(desc);
                            ViewUtils.applyPendingAction(NavHostFragment.findNavController(forgotPasswordFragment), directions);
                        }
                    }
                }
            }
        );

        // Copies each loading value into the activity-scoped AuthViewModel through setPending, so
        // the shared model reflects this screen's pending request.
        getForgotPasswordViewModel().loadingSource.observe(getViewLifecycleOwner(),
            new Observer() {
                @Override
                public final void onChanged(Object value) {
                    Boolean it = (Boolean) value;
                    BaseViewModel authViewModel = (AuthViewModel) ForgotPasswordFragment.this.authViewModel$delegate.getValue();
                    // A null loading value throws here instead of reaching setPending.
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    authViewModel.setPending(it);
                }
            }
        );

        // A new ComposeView is built on every onCreateView, so state remembered inside it lasts
        // only as long as this view.
        ComposeView composeView = new ComposeView(requireContext());
        final class ContentLambda extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object composerArg, Object changedArg) {
                    Composer composer = (Composer) composerArg;
                    // Skips only when changed masked with 0xB equals 2 and composer.getSkipping() is true.
                    // For example, changed = 2 can skip, while changed = 3 always renders.
                    if ((((Number) changedArg).intValue() & 0xB) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // composableLambda remembers the content lambda under its key, so
                        // recompositions reuse the same object and AppTheme can skip unchanged
                        // content.
                        AppThemeKt.AppTheme((Function2) ComposableLambdaKt.composableLambda(composer, 588260470, true, new ForgotPasswordContent(ForgotPasswordFragment.this)), composer, 6);
                    }
                    return Unit.INSTANCE;
                }

                public ContentLambda() {
                    super(2);
                }
            }

        ContentLambda contentLambda = new ContentLambda();
        // ComposableLambdaImpl lets the composition track this content lambda and restart it.
        composeView.setContent((Function2) new ComposableLambdaImpl(-799600467, true, contentLambda));
        return composeView;
    }

    public static final void renderContent(final ForgotPasswordFragment fragment, Composer composer, final int changed) {
        // The restart group records a scope at the end, so Compose can re-run just this function
        // when state it read changes, such as emailState or loadingState.
        composer = composer.startRestartGroup(1252148600);

        // Remembered email text.
        composer.startReplaceableGroup(-492369756);
        Object it = composer.rememberedValue();
        Object empty = Composer.Companion.getEmpty();
        // rememberedValue returns the Empty sentinel only on the first composition. The state
        // created then is stored and reused afterwards, so typed text survives recomposition, and
        // its initial empty string keeps the send button disabled.
        if (it == empty) {
            it = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(it);
        }
        composer.endReplaceableGroup();
        MutableState emailState = (MutableState) it;

        String title = fragment.getString(R.string.retrieve_password);
        Modifier titleModifier = SizeKt.fillMaxWidth(
            PaddingKt.padding(Modifier.Companion, 0.0F, Dimens.titleTopPadding, 1));
        // The title style is the theme's body1, read through LocalTypography, so it follows
        // whatever AppTheme provides.
        TextStyle titleStyle = composer.consume(TypographyKt.getLocalTypography()).getBody1();
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.retrieve_password)");
        TextKt.Text(title, titleModifier, 0L, 0L, null, null, null, 0L, null, new TextAlign(3), 0L, 0, false, 0, 0, null,
            titleStyle, composer, 48, 0, 65020);

        // Remembered focus requester for the email field.
        composer.startReplaceableGroup(-492369756);
        Object remembered = composer.rememberedValue();
        if (remembered == empty) {
            remembered = new androidx.compose.ui.focus.FocusRequester();
            composer.updateRememberedValue(remembered);
        }
        composer.endReplaceableGroup();
        androidx.compose.ui.focus.FocusRequester focusRequester = (androidx.compose.ui.focus.FocusRequester) remembered;

        // The effect object is rebuilt only if focusRequester changes identity; because the
        // requester is remembered, the effect is normally created once.
        composer.startReplaceableGroup(1157296644);
        boolean focusChanged = composer.changed(focusRequester);
        Object effect = composer.rememberedValue();
        if (focusChanged || effect == empty) {
            effect = new ClearFocusContinuation(focusRequester, null);
            composer.updateRememberedValue(effect);
        }
        composer.endReplaceableGroup();
        // Keyed on Unit, the effect launches once when this content enters the composition and is
        // cancelled when it leaves; recompositions do not relaunch it.
        EffectsKt.LaunchedEffect(Unit.INSTANCE, (Function2) effect, composer, 6);

        String emailPlaceholder = fragment.getString(R.string.email_placeholder);
        FillElement fillWidth = SizeKt.getFillWholeMaxWidth();
        float screenPadding = Dimens.screenPadding;
        // The same remembered requester is attached to the field and handed to the launched
        // effect, which links the two.
        Modifier emailModifier = androidx.compose.ui.focus.FocusRequesterModifierKt.focusRequester(
            PaddingKt.padding(fillWidth, screenPadding, 0.0F, screenPadding, screenPadding, 2),
            focusRequester);
        // The field is enabled only while loadingState is false, so input is locked during a
        // request.
        boolean enabled = !(Boolean) fragment.getForgotPasswordViewModel().loadingState.getValue();
        Intrinsics.checkNotNullExpressionValue(emailPlaceholder, "getString(R.string.email_placeholder)");
        // EmailChangeHandler receives the fragment and emailState, so edits reach the remembered
        // state that the button's enabled check reads.
        TextFieldKt.PasswordTextField(emailPlaceholder, 0L, null, enabled, null, false, false, 0, emailModifier, null, 0L,
            new EmailChangeHandler(fragment, emailState), composer, 0, 0, 1782);

        String send = fragment.getString(R.string.Send);
        Intrinsics.checkNotNullExpressionValue(send, "getString(R.string.Send)");
        HeadingButtonKt.HeadingButtonDefault(send,
            PaddingKt.padding(fillWidth, screenPadding, Dimens.buttonTopPadding, screenPadding, Dimens.buttonBottomPadding),
            !(Boolean) fragment.getForgotPasswordViewModel().loadingState.getValue()
                && ((CharSequence) emailState.getValue()).length() != 0,
            new ForgotPasswordSubmitAction(fragment), composer, 0, 0);
        // The overlay reads the same loadingState that disables the field and the button.
        LoadingOverlayKt.LoadingOverlay(fragment.getForgotPasswordViewModel().loadingState, composer, 0);
        // endRestartGroup returns null when nothing here read restartable state. Otherwise the
        // scope receives a lambda that calls back with the same fragment and changed flags.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new ForgotPasswordContentLambda(fragment, changed));
        }
    }
}

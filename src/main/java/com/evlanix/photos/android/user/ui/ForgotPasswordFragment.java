package com.evlanix.photos.android.user.ui;

import androidx.compose.runtime.SnapshotStateKt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.foundation.layout.FillElement;
import androidx.lifecycle.c0_2;

import app.user.auth.ClearFocusContinuation;
import app.user.auth.EmailChangeHandler;
import app.user.auth.ForgotPasswordContentLambda;
import app.user.auth.ForgotPasswordSubmitAction;
import app.user.auth.ForgotPasswordToSuccessDirections;
import app.user.auth.HiltBaseFragment;

import b2.z_2;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel;

import app.common.Resource;
import app.common.ValueHolder;

import app.ui.HeadingButtonKt;
import components.LoadingIndicatorKt;
import app.ui.TextFieldKt;

import kotlin.lazy.i1_2;

import theme.Dimens;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import h0.b4_2;
import h0.c4_2;
import h0.d4_2;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import l4.z0_2;

import m0.MutableState;
import Composer$a_2$a;
import m0.l0_2;
import m0.o2_2;

import q4.x_2;

import theme.ThemeKt;

import app.ui.window.x0_2;

/**
 * Forgot Password fragment screen.
 * Provides email input for password reset.
 */
public final class ForgotPasswordFragment extends HiltBaseFragment {
    public static final int $stable = 0;
    
    public final c0_2 forgotPasswordViewModelLazy;

    public final c0_2 authViewModel$delegate;

    /**
     * The forgot-password view model is scoped to this fragment. One Lazy resolves the owner, so
     * the store, extras and factory suppliers all see the same owner.
     */
    public ForgotPasswordFragment() {
        OwnerSupplier ownerSupplier = new OwnerSupplier(this);
        Lazy lazyUnwrap = i1_2.d(new OwnerUnwrapper(ownerSupplier));
        this.forgotPasswordViewModelLazy = (c0_2) z0_2.b(this,
            Reflection.getOrCreateKotlinClass(ForgotPasswordViewModel.class),
            new StoreOwnerSupplier(lazyUnwrap),
            new OwnerExtrasSupplier(lazyUnwrap),
            new FactorySupplier(this, lazyUnwrap)
        );
        // Shared with the hosting activity.
        this.authViewModel$delegate = (c0_2) z0_2.b(this,
            Reflection.getOrCreateKotlinClass(AuthViewModel.class),
            new ViewModelStoreSupplier(this),
            new SavedStateSupplier(this),
            new DefaultFactorySupplier(this)
        );
    }

    public final ForgotPasswordViewModel getForgotPasswordViewModel() {
        return (ForgotPasswordViewModel) this.forgotPasswordViewModelLazy.getValue();
    }

    /**
     * The base class works with this screen's own view model, not the shared auth one.
     */
    @Override
    public final BaseViewModel getViewModel() {
        return getForgotPasswordViewModel();
    }

    @Override
    public final View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        getForgotPasswordViewModel().resultSource.f(O(),
            new x_2() {
                @Override
                public final void d(Object value) {
                    ValueHolder it = (ValueHolder) value;
                    // Status 0 is success, 1 is error.
                    int status = (((Resource) it.content).status - 1);
                    // Statuses other than 0 and 1 are ignored here.
                    if (status != 0) {
                        if (status == 1) {
                            String message = ((Resource) it.content).message;
                            // An error without a message shows nothing.
                            if (message != null) {
                                FragmentExtKt.showSnackbar(ForgotPasswordFragment.this, message);
                            }
                        }
                    } else {
                        ForgotPasswordResponse forgotData = (ForgotPasswordResponse) ((Resource) it.content).data;
                        String desc = forgotData != null ? forgotData.getDesc() : null;
                        ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.this;
                        // The success screen opens only when the response carries a description.
                        // Success with null data or a null description leaves the user on this
                        // screen.
                        if (desc != null) {
                            ForgotPasswordToSuccessDirections directions = new ForgotPasswordToSuccessDirections(desc);
                            ViewUtils.applyPendingAction(NavHostFragment.findNavController(forgotPasswordFragment), directions);
                        }
                    }
                }
            }
        );

        // This screen's loading flag is copied into the shared auth view model, so its isLoading
        // follows this request.
        getForgotPasswordViewModel().loading.f(O(),
            new x_2() {
                @Override
                public final void d(Object value) {
                    Boolean it = (Boolean) value;
                    BaseViewModel authViewModel = (AuthViewModel) ForgotPasswordFragment.this.authViewModel$delegate.getValue();
                    // The value must be non-null before it is unboxed into isLoading.
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    authViewModel.isLoading = it;
                }
            }
        );

        x0_2 composeView = new x0_2(v0());
        final class ContentLambda extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object composerArg, Object changedArg) {
                    Composer composer = (Composer) composerArg;
                    // Skips only when changed masked with 0xB equals 2 and composer.getSkipping() is true.
                    // For example, changed = 2 can skip, while changed = 3 always renders.
                    if ((((Number) changedArg).intValue() & 0xB) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ThemeKt.AppTheme((Function2) ComposableLambdaKt.composableLambda(composer, 588260470, true, new ForgotPasswordContent(ForgotPasswordFragment.this)), composer, 6);
                    }
                    return Unit.INSTANCE;
                }

                public ContentLambda() {
                    super(2);
                }
            }

        ContentLambda contentLambda = new ContentLambda();
        composeView.setContent((Function2) new u0.b_2(-799600467, true, contentLambda));
        return composeView;
    }

    /**
     * Draws the title, the email field and the Send button. The email text and focus requester are
     * created once and kept between passes.
     */
    public static final void renderContent(final ForgotPasswordFragment fragment, Composer composer, final int changed) {
        composer = composer.startRestartGroup(1252148600);

        // Remembered email text.
        composer.startReplaceableGroup(-492369756);
        Object it = composer.rememberedValue();
        k_2$a_2$a empty = Composer.a_2.b;
        // Created with an empty string only on the first pass; later passes reuse the stored
        // state, so typed text is kept.
        if (it == empty) {
            it = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(it);
        }
        composer.endReplaceableGroup();
        MutableState emailState = (MutableState) it;

        String title = fragment.M(R.string.retrieve_password);
        Modifier titleModifier = SizeKt.fillMaxWidth(
            PaddingKt.padding(Modifier.a_2.b, 0.0F, Dimens.titleTopPadding, 1));
        TextStyle titleStyle = ((Typography) composer.consume(TypographyKt.getLocalTypography())).getBody1();
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.retrieve_password)");
        TextKt.Text(title, titleModifier, 0L, 0L, null, null, null, 0L, null, new TextAlign(3), 0L, 0, false, 0, 0, null,
            titleStyle, composer, 48, 0, 65020);

        // Remembered focus requester for the email field.
        composer.startReplaceableGroup(-492369756);
        Object it2 = composer.rememberedValue();
        // Created once and reused, so the effect below and the field's modifier share one
        // requester.
        if (it2 == empty) {
            it2 = new androidx.compose.ui.focus.d_2();
            composer.updateRememberedValue(it2);
        }
        composer.endReplaceableGroup();
        androidx.compose.ui.focus.d_2 focusRequester = (androidx.compose.ui.focus.d_2) it2;

        composer.startReplaceableGroup(1157296644);
        boolean focusChanged = composer.changed(focusRequester);
        Object effect = composer.rememberedValue();
        // The clear-focus effect is rebuilt only when focusRequester differs from the stored one
        // or nothing is stored yet.
        if (focusChanged || effect == empty) {
            effect = new ClearFocusContinuation(focusRequester, null);
            composer.updateRememberedValue(effect);
        }
        composer.endReplaceableGroup();
        l0_2.c(Unit.INSTANCE, (Function2) effect, composer);

        String emailPlaceholder = fragment.M(R.string.email_placeholder);
        FillElement fillWidth = SizeKt.getFillWholeMaxWidth();
        float screenPadding = Dimens.screenPadding;
        Modifier emailModifier = androidx.compose.ui.focus.e_2.a(
            PaddingKt.padding(fillWidth, screenPadding, 0.0F, screenPadding, screenPadding, 2),
            focusRequester);
        // The field is disabled while a request runs, so the email cannot change mid-request.
        boolean enabled = !(Boolean) fragment.getForgotPasswordViewModel().loadingState.getValue();
        Intrinsics.checkNotNullExpressionValue(emailPlaceholder, "getString(R.string.email_placeholder)");
        TextFieldKt.AppTextField(emailPlaceholder, 0L, null, enabled, null, false, false, 0, emailModifier, null, 0L,
            new EmailChangeHandler(fragment, emailState), composer, 0, 0, 1782);

        String send = fragment.M(R.string.Send);
        Intrinsics.checkNotNullExpressionValue(send, "getString(R.string.Send)");
        // Send is enabled only when nothing is loading and the email is not empty. An empty
        // string, or a request in flight, keeps it disabled; whitespace alone still counts as not
        // empty.
        HeadingButtonKt.HeadingButton(send,
            PaddingKt.padding(fillWidth, screenPadding, Dimens.buttonTopPadding, screenPadding, Dimens.buttonBottomPadding),
            !(Boolean) fragment.getForgotPasswordViewModel().loadingState.getValue()
                && ((CharSequence) emailState.getValue()).length() != 0,
            new ForgotPasswordSubmitAction(fragment), composer, 0, 0);
        LoadingIndicatorKt.LoadingIndicator(fragment.getForgotPasswordViewModel().loadingState, composer, 0);
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        // If a restart is registered, it re-runs with the same fragment and changed value; null
        // registers nothing.
        if (endRestartGroup != null) {
            endRestartGroup.a(new ForgotPasswordContentLambda(fragment, changed));
        }
    }
}

/*
 * Reads the current login response's two-factor type and starts the view model's countdown with
 * it. It then builds a Compose form with a title, a code field, a verify button, an optional
 * resend link and a loading overlay. The code field and verify button are disabled while the view
 * model's loading state holds true. Verification results arrive as events on the login result and
 * go to onVerifyResult, which stores the verified login, stops the countdown and picks the next
 * screen. The auth view model must already hold a current login response when the view is created.
 */
package com.evlanix.photos.android.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.common.AppConstants;
import app.common.CommonData;
import app.common.Resource;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.ui.HeadingButtonKt;
import app.ui.TextFieldKt;
import app.user.auth.ActionTwoFactorAuthFragmentToAlbumSelectionFragment;
import app.user.auth.BaseTwoFactorAuthFragment;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel;

import components.LoadingOverlayKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import theme.AppThemeKt;

/**
 * Two-factor sign-in: the code the server sent is typed and verified; a new code can be asked for
 * once the countdown started here ends. A verified login continues as a password login does.
 */
public final class TwoFactorAuthFragment extends BaseTwoFactorAuthFragment {
    public final ViewModelLazy twoFactorAuthViewModel$delegate;
    public final ViewModelLazy authViewModel$delegate;
    public final ViewModelLazy mainViewModel$delegate;

    public TwoFactorAuthFragment() {
        // NONE skips locking, so the owner is computed once, on first use. Only the two-factor
        // view model is scoped through this owner; the auth and main view models share a separate
        // set of providers.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProvider(new FragmentProvider(this)));
        twoFactorAuthViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(TwoFactorAuthViewModel.class), new OwnerStoreProvider(ownerLazy),
                new OwnerFactoryProvider(ownerLazy), new OwnerFallbackFactoryProvider(this, ownerLazy));
        authViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(AuthViewModel.class), new ActivityStoreProvider(this),
                new ActivityFactoryProvider(this), new ActivityDefaultFactoryProvider(this));
        mainViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(MainViewModel.class), new ActivityStoreProvider(this),
                new ActivityFactoryProvider(this), new ActivityDefaultFactoryProvider(this));
    }

    public final TwoFactorAuthViewModel getTwoFactorAuthViewModel() {
        return (TwoFactorAuthViewModel) twoFactorAuthViewModel$delegate.getValue();
    }

    public final AuthViewModel getAuthViewModel() {
        return (AuthViewModel) authViewModel$delegate.getValue();
    }

    @Override
    public final BaseViewModel getViewModel() {
        return getTwoFactorAuthViewModel();
    }

    /** The two-factor type ("1" sends the code by email) the screen was opened with. */
    public static final String otpContent$lambda$3(MutableState<String> otpState) {
        return otpState.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TwoFactorAuthViewModel model = getTwoFactorAuthViewModel();
        // Throws a NullPointerException when no current login response has been set.
        String twoFAType = getAuthViewModel().getCurrentLoginResponse().getTwoFAType();
        MutableState<String> otpState = SnapshotStateKt.mutableStateOf(twoFAType, SnapshotStateKt.structuralEqualityPolicy());
        MutableState<Boolean> resendVisible = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        model.getResendInProgress().setValue(Boolean.TRUE);
        model.startTimer(twoFAType);
        // The result is observed with the view's lifecycle owner, so each new view registers its
        // own observer.
        ViewUtils.observeEvent(model.getLoginResult(), getViewLifecycleOwner(), value -> {
            onVerifyResult((Resource) value);
            return Unit.INSTANCE;
        });
        ComposeView composeView = new ComposeView(requireContext());
        Function2<Composer, Integer, Unit> form = (composer, changed) -> {
            TextKt.Text(getString(R.string.two_factor_title), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 0, 0, 131070);
            // The field and the verify button read loadingState on each composition, so both turn
            // off while it holds true and back on when it turns false.
            TextFieldKt.PasswordTextField(getString(R.string.two_factor_code), 0L, null,
                    !model.getLoadingState().getValue(), null, false, true, 8, null, null, 0L, new OtpChangeHandler(this),
                    composer, 0, 0, 1814);
            HeadingButtonKt.HeadingButton(getString(R.string.verify), null, !model.getLoadingState().getValue(), null, 0L, 0L,
                    new VerifyOtpAction(this), composer, 0, 58);
            // The resend link is composed only while resendLoading holds true; its action gets the
            // resendVisible and otpState holders created above.
            if (model.getResendLoading().getValue()) {
                TextFieldKt.ClickableText(getString(R.string.resend_code), true, 0, null, 0L, null, null,
                        new ResendOtpWithFlagAction(resendVisible, this, otpState), composer, 0, 124);
            }
            LoadingOverlayKt.LoadingOverlay(model.getLoadingState(), composer, 0);
            return Unit.INSTANCE;
        };
        // The form runs inside AppTheme, so every composable in it takes the app's theme.
        composeView.setContent((Function2) new ComposableLambdaImpl(-1107259917, true, (Function2) (composer, changed) -> {
            AppThemeKt.AppTheme((Function2) new ComposableLambdaImpl(-1107259918, true, form), (Composer) composer, 6);
            return Unit.INSTANCE;
        }));
        return composeView;
    }

    /** A verified code signs in as a password login does; a refused one shows why. */
    private void onVerifyResult(Resource resource) {
        // For status 2 the subtraction gives 1, so only the message is shown, if there is one, and
        // nothing else changes.
        if (resource.status - 1 == 1) {
            if (resource.message != null) {
                FragmentExtKt.showSnackbar(this, resource.message);
            }
            return;
        }
        // Only status 1 carrying data goes further. For example, status 0 gives -1 and returns
        // here, as does status 1 with null data.
        if (resource.status - 1 != 0 || resource.data == null) {
            return;
        }
        AuthViewModel authViewModel = getAuthViewModel();
        // The verified response replaces the current one first, so the album check below reads it
        // through getCurrentLoginResponse.
        authViewModel.setCurrentLoginResponse((LoginResponse) resource.data);
        // The countdown stops once the code is accepted. The login is then saved and MainViewModel
        // is told of it, all before any navigation.
        getTwoFactorAuthViewModel().cancelTimer();
        authViewModel.saveLoginResponse();
        ((MainViewModel) mainViewModel$delegate.getValue()).notifyLoginSucceeded();
        // There are three outcomes. If album selection is available, album media data is cleared
        // and the gallery opens. Otherwise granted media permissions lead to album selection.
        // Otherwise the permission dialog is opened.
        if (CommonData.INSTANCE.isAlbumSelectionAvailable(authViewModel.getCurrentLoginResponse())) {
            authViewModel.clearAlbumMediaData();
            openGallery();
        } else if (FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)) {
            ViewUtils.applyPendingAction(NavHostFragment.findNavController(this), new ActionTwoFactorAuthFragmentToAlbumSelectionFragment());
        } else {
            NavController navController = NavHostFragment.findNavController(this);
            NavDestination destination = navController.getCurrentDestination();
            // navigate throws for an action the current destination lacks, so the dialog opens
            // only when the current destination defines it; otherwise nothing happens.
            if (destination != null && destination.getAction(R.id.action_twoFactorAuthFragment_to_permissionDeniedDialog) != null) {
                navController.navigate(R.id.action_twoFactorAuthFragment_to_permissionDeniedDialog, new Bundle(), null);
            }
        }
    }
}

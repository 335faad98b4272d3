/*
 * Shows the permissions layout with a button that opens this app's page in the system settings,
 * and moves on once the media permissions are granted. The grant is checked in three places: when
 * the view is created, in the callback of the permission request it starts when they are missing,
 * and on every resume, which covers a return from the settings page. Each of these calls
 * navigateToPermissionDialog. MainViewModel comes from the hosting activity's store through the
 * Main provider classes, so it is shared with the activity.
 */
package com.evlanix.photos.android.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;

import app.binding.PermissionsBinding;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;

import app.common.AppConstants;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import listeners.FunctionClickListener;

import app.logging.AppLogger;

import app.permission.PermissionResult;

import app.user.auth.BasePermissionDeniedFragment;
import app.user.auth.ValidateEncToAlbumSelectionDirections;

public final class PermissionDeniedFragment extends BasePermissionDeniedFragment {

    /**
     * Assigned in onCreateView and read back there.
     */
    public PermissionsBinding binding;

    /**
     * Scoped to the activity, since store, extras and factory all come from requireActivity. The
     * lazy must therefore be read only while the fragment is attached.
     */
    public final ViewModelLazy viewModelLazy =
            (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                    Reflection.getOrCreateKotlinClass(MainViewModel.class),
                    new MainStoreProvider(this),
                    new MainCreationExtrasProvider(this),
                    new MainFactoryProvider(this)
            );

    public final void navigateToPermissionDialog() {
        ValidateEncToAlbumSelectionDirections directions = new ValidateEncToAlbumSelectionDirections();
        // Navigates through applyPendingAction on this fragment's nav controller, using
        // ValidateEncToAlbumSelectionDirections. It can run from onCreateView and again from
        // onResume.
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(this), directions);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                                   ViewGroup viewGroup,
                                   Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        AppLogger.instance.log("Page: report problem");
        PermissionsBinding inflate = PermissionsBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        // The layout is made visible explicitly each time the view is created.
        inflate.permissionsLayout.setVisibility(View.VISIBLE);
        PermissionsBinding binding = this.binding;
        // The field was assigned just above, so this branch runs and the throws after it are not
        // reached in practice.
        if (binding != null) {
            View button = binding.goToSettingsButton;
            Intrinsics.checkNotNullExpressionValue(button, "binding.btnGoToSettings");

            // Opens this app's page in the system settings
            final class OpenSettingsAction extends Lambda implements Function0 {
                OpenSettingsAction() {
                    super(0);
                }

                @Override
                public final Object invoke() {
                    PermissionDeniedFragment permissionDeniedFragment =
                            PermissionDeniedFragment.this;
                    Intent intent = new Intent();
                    // Targets the app-details settings screen, with the data URI built from this
                    // app's package name.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    FragmentActivity activity = permissionDeniedFragment.requireActivity();
                    // NO_HISTORY keeps the settings screen off the back stack once the user leaves
                    // it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list. On return,
                    // onResume checks the permissions again.
                    permissionDeniedFragment.startActivity(intent.setData(Uri.parse("package:" + activity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    return Unit.INSTANCE;
                }
            }
            button.setOnClickListener(new FunctionClickListener(new OpenSettingsAction()));
            AppConstants appConstants = AppConstants.INSTANCE;
            // Missing permissions start a request. Permissions already held navigate straight
            // away.
            if (!FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)) {
                final class PermissionResultAction extends Lambda implements Function2 {
                    PermissionResultAction() {
                        super(2);
                    }

                    @Override
                    public final Object invoke(Object obj, Object obj2) {
                        // The callback gets the grant flag and the PermissionResult. Only a grant
                        // navigates, and a denial leaves the fragment showing the settings button.
                        boolean granted = ((Boolean) obj).booleanValue();
                        Intrinsics.checkNotNullParameter((PermissionResult) obj2, "permission");
                        if (granted) {
                            PermissionDeniedFragment.this.navigateToPermissionDialog();
                        }
                        return Unit.INSTANCE;
                    }
                }
                FragmentExtKt.proceedWithPermissionCheck(this, AppConstants.mediaPermissions, new PermissionResultAction());
            } else {
                navigateToPermissionDialog();
            }
            PermissionsBinding binding2 = this.binding;
            if (binding2 != null) {
                View view = binding2.getRoot();
                Intrinsics.checkNotNullExpressionValue(view, "binding.root");
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppConstants appConstants = AppConstants.INSTANCE;
        // Covers the user granting the permissions in the settings page and coming back to this
        // fragment.
        if (FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)) {
            navigateToPermissionDialog();
        }
    }

    @Override
    public final BaseViewModel getViewModel() {
        // Reading the lazy creates MainViewModel in the activity's store on the first call, and
        // returns the existing one after that.
        return (MainViewModel) viewModelLazy.getValue();
    }
}

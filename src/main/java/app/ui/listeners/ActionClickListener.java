/*
 * Handles a click by branching on kind and treating target as the type that branch needs. Kind 1
 * uses target as a SettingsFragment and goes to the theme chooser through the Navigation
 * component. Any other kind uses target as an EnableAutoUploadDialog: it turns auto upload on,
 * then closes the dialog. The caller must pair target and kind at construction, because a target
 * of the wrong type fails with ClassCastException only when the click arrives.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.EnableAutoUploadDialog;
import com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel;

import app.common.AppConstants;
import app.extensions.FragmentExtKt;
import app.logging.AppLogger;
import autoupload.SwitchAutoUploadCoroutineKt;

/**
 * Kind 1 navigates to theme selection, and any other kind enables auto upload from the dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Cast on each click to the type implied by kind, so it must match that branch.
     */
    public final Object target;
    /**
     * Only the value 1 is special; every other value, including 0 or negatives, takes the auto
     * upload branch.
     */
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.kind) {
            case 1:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int defaultIndex = SettingsFragment.DEFAULT_INDEX;
                Bundle bundle = new Bundle();
                NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(settingsFragment);
                NavDestination destination = navController.getCurrentDestination();
                // The current destination is checked first because navigate throws
                // IllegalArgumentException for an action that destination does not define. When no
                // destination is set, or it lacks the action, the click is silently ignored and no
                // navigation happens.
                if (destination != null && destination.getAction(R.id.settings_to_choose_theme) != null) {
                    navController.navigate(R.id.settings_to_choose_theme, bundle, null);
                    return;
                }
                return;
            default:
                EnableAutoUploadDialog enableAutoUploadDialog = (EnableAutoUploadDialog) this.target;
                int dialogDefault = EnableAutoUploadDialog.DEFAULT_VALUE;
                AppConstants constants = AppConstants.INSTANCE;
                // The order is: request notification permissions, hand off the switch job with
                // true, log, then dismiss.
                FragmentExtKt.proceedWithOptionalPermissionCheck(enableAutoUploadDialog, AppConstants.notificationPermissions);
                EnableAutoUploadViewModel enableAutoUploadViewModel = (EnableAutoUploadViewModel) enableAutoUploadDialog.viewModelLazy.getValue();
                // launch only schedules switchAutoUpload with true on the view model's scope and
                // returns at once, so the log line and dismiss below run without waiting for the
                // switch to finish.
                kotlinx.coroutines.BuildersKt.launch(enableAutoUploadViewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> SwitchAutoUploadCoroutineKt.switchAutoUpload(enableAutoUploadViewModel, true, continuation));
                AppLogger.instance.log("EnableAutoUploadFragment :: PREFERENCE_IS_AUTO_UPLOAD_ENABLED -> true");
                enableAutoUploadDialog.dismiss();
                return;
        }
    }
}

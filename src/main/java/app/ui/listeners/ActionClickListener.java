package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Util;
import androidx.media3.ui.PlayerControlView;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.EnableAutoUploadDialog;
import com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel;

import app.common.AppConstants;
import app.extensions.FragmentExtKt;
import app.logging.AppLogger;
import autoupload.SwitchAutoUploadCoroutine;

/**
 * Kind 0 resets the audio choice to the auto label, kind 1 navigates to theme selection, and any
 * other kind enables auto upload from the dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.kind) {
            case 0:
                PlayerControlView.AudioTrackSelectionAdapter adapter = (PlayerControlView.AudioTrackSelectionAdapter) this.target;
                Player player = adapter.this$0$.J0;
                // With no player, or when command 29 is unavailable, the click does nothing and
                // the popup stays open.
                if (player != null && player.G(29)) {
                    TrackSelectionParameters params = adapter.this$0$.J0.R();
                    Player currentPlayer = adapter.this$0$.J0;
                    int sdkVersion = Util.a;
                    // The new parameters are built from the player's current ones, then set back
                    // on the player.
                    currentPlayer.Q(params.a().b(1).h(1).a());
                    PlayerControlView controlView = adapter.this$0$;
                    PlayerControlView.SettingsAdapter settingsAdapter = controlView.H;
                    String autoLabel = controlView.getResources().getString(R.string.exo_track_selection_auto);
                    // Slot 1 of the settings list gets the auto label before the popup closes, so
                    // the menu matches the new selection.
                    settingsAdapter.e[1] = autoLabel;
                    adapter.this$0$.M.dismiss();
                    return;
                }
                return;
            case 1:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int defaultIndex = SettingsFragment.DEFAULT_INDEX;
                Bundle bundle = new Bundle();
                NavController navController = androidx.navigation.fragment.a_2.a(settingsFragment);
                NavDestination destination = navController.h();
                // Navigation happens only when the current destination knows this action.
                // Otherwise the click is ignored.
                if (destination != null && destination.t(R.id.settings_to_choose_theme) != null) {
                    navController.m(R.id.settings_to_choose_theme, bundle, null);
                    return;
                }
                return;
            default:
                EnableAutoUploadDialog enableAutoUploadDialog = (EnableAutoUploadDialog) this.target;
                int dialogDefault = EnableAutoUploadDialog.DEFAULT_VALUE;
                AppConstants constants = AppConstants.INSTANCE;
                // The order is: request notification permissions, hand off the switch job with
                // true, log, then D0.
                FragmentExtKt.requestPermissions(enableAutoUploadDialog, AppConstants.notificationPermissions);
                EnableAutoUploadViewModel enableAutoUploadViewModel = (EnableAutoUploadViewModel) enableAutoUploadDialog.viewModelLazy.getValue();
                yc.d_2.y(enableAutoUploadViewModel.scope, null, 0, new SwitchAutoUploadCoroutine(true, enableAutoUploadViewModel, null), 3);
                AppLogger.instance.log("EnableAutoUploadFragment :: PREFERENCE_IS_AUTO_UPLOAD_ENABLED -> true");
                enableAutoUploadDialog.D0();
                return;
        }
    }
}

package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.ui.PlayerControlView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.settings.SettingsActivity;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import app.common.Utilities;
import app.settings.tasks.CellularDataJob;
import app.binding.SettingsBindingBase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 updates text track parameters, kind 1 toggles the date picker mode, kind 2 opens
 * settings, and any other kind flips cellular data use.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        int currentKind = this.kind;
        int toggledMode = 0;
        switch (currentKind) {
            case 0:
                PlayerControlView.TextTrackSelectionAdapter adapter = (PlayerControlView.TextTrackSelectionAdapter) this.target;
                Player player = adapter.this$0$.J0;
                // This uses the same guard as the audio adapter: with no player or no command 29,
                // the popup stays open.
                if (player != null && player.G(29)) {
                    TrackSelectionParameters params = adapter.this$0$.J0.R();
                    adapter.this$0$.J0.Q(params.a().b(3).e().a());
                    adapter.this$0$.M.dismiss();
                    return;
                }
                return;
            case 1:
                MaterialDatePicker picker = (MaterialDatePicker) this.target;
                // t1 is enabled before the toggle and the mode flip, then P0 and N0 run with the
                // new mode.
                picker.t1.setEnabled(picker.J0().I0());
                picker.r1.toggle();
                int currentMode = picker.g1;
                // g1 flips between 0 and 1: any value other than 1 becomes 1, and 1 becomes 0.
                if (currentMode != 1) {
                    toggledMode = 1;
                }
                picker.g1 = toggledMode;
                picker.P0(picker.r1);
                picker.N0();
                return;
            case 2:
                GalleryActivity galleryActivity = (GalleryActivity) this.target;
                int requestCode = GalleryActivity.REQUEST_CODE_PLACEHOLDER;
                galleryActivity.startActivity(new Intent(galleryActivity, SettingsActivity.class));
                // Zero for both animations shows settings without a transition.
                galleryActivity.overridePendingTransition(0, 0);
                galleryActivity.getViewModel2().onSettingsOpened();
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int defaultIndex = SettingsFragment.DEFAULT_INDEX;
                SettingsViewModel settingsViewModel = settingsFragment.getSettingsViewModel();
                SettingsBindingBase settingsBindingBase = settingsFragment.binding;
                if (settingsBindingBase != null) {
                    // The job receives the inverse of the switch's current checked state.
                    boolean enableCellular = !settingsBindingBase.cellularSwitch.isChecked();
                    yc.d_2.y(settingsViewModel.scope, null, 0, new CellularDataJob(settingsViewModel, enableCellular, null), 3);
                    Utilities.logFirebase("app_cellular_click", "success", "CellularAppClickedEvent");
                    return;
                }
                // With no binding, no job or log entry is made and an uninitialized-property error
                // is thrown. The throw null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}

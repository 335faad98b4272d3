package app.elmerex;

import android.view.View;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.EnableAutoUploadDialog;

import app.common.Utilities;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Selects the handler and the cast. owner must be a SettingsFragment for 0 and an
     * EnableAutoUploadDialog for any other value, otherwise ClassCastException.
     */
    private final int index;
    private final l4.p_2 owner;

    public SettingsClickListener(l4.p_2 owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.owner;
        int kind = this.index;
        // 0: rate-us button of the settings screen; otherwise the auto-upload dialog.
        switch (kind) {
            case 0:
                handleRateUsClick((SettingsFragment) target, view);
                break;
            default:
                handleAutoUploadDialogClick((EnableAutoUploadDialog) target, view);
                break;
        }
    }

    private static final void handleAutoUploadDialogClick(EnableAutoUploadDialog enableAutoUploadDialog, View view) {
        tl.l_2.f(enableAutoUploadDialog, "this$0");
        enableAutoUploadDialog.D0();
    }

    private static final void handleRateUsClick(SettingsFragment settingsFragment, View view) {
        tl.l_2.f(settingsFragment, "this$0");
        yc.d_2.y(f2.a_2.i(settingsFragment), null, 0, new RateUsDialogJob(settingsFragment, null), 3);
        // Logged as "success" on every rate-us click.
        Utilities.logFirebase("rate_us_click", "success", "RateUsClickEvent");
    }
}

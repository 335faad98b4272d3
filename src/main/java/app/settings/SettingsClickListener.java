/*
 * One click listener shared by two owners, chosen by index. An index of 0 launches the rate-us
 * flow on a SettingsFragment, and any other value dismisses an EnableAutoUploadDialog. The owner
 * passed in must match that choice, or the cast in onClick throws ClassCastException.
 */
package app.settings;

import android.view.View;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.EnableAutoUploadDialog;

import app.common.Utilities;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Only 0 is special. An index of 1, 2 or any other value takes the dialog branch.
     */
    private final int index;
    private final androidx.fragment.app.Fragment owner;

    public SettingsClickListener(androidx.fragment.app.Fragment owner, int index) {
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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(enableAutoUploadDialog, "this$0");
        enableAutoUploadDialog.dismiss();
    }

    private static final void handleRateUsClick(SettingsFragment settingsFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // launch returns at once, so the rate_us_click event is logged before RateUsDialogJob
        // finishes. The job is cancelled along with the fragment's lifecycle scope.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(settingsFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RateUsDialogJob(settingsFragment).invoke(continuation));
        Utilities.logFirebase("rate_us_click", "success", "RateUsClickEvent");
    }
}

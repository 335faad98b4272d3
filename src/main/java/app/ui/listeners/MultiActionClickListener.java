/*
 * Each branch casts target to its own type, so the caller must build this with a matching pair.
 * Kind 2 expects a GalleryActivity. Every other kind expects a SettingsFragment whose binding is
 * already set, and a wrong type fails with ClassCastException when clicked.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.settings.SettingsActivity;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import app.common.Utilities;
import app.settings.tasks.CellularDataJob;
import app.binding.SettingsBindingBase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 2 opens settings, and any other kind flips cellular data use.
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
        switch (this.kind) {
            case 2:
                GalleryActivity galleryActivity = (GalleryActivity) this.target;
                int requestCode = GalleryActivity.REQUEST_CODE_PLACEHOLDER;
                galleryActivity.startActivity(new Intent(galleryActivity, SettingsActivity.class));
                // Zero for both animations makes the switch to settings happen with no transition;
                // the gallery view model is notified only after the activity is started.
                galleryActivity.overridePendingTransition(0, 0);
                galleryActivity.getGalleryViewModel().onSettingsOpened();
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int defaultIndex = SettingsFragment.DEFAULT_INDEX;
                SettingsViewModel settingsViewModel = settingsFragment.getSettingsViewModel();
                SettingsBindingBase settingsBindingBase = settingsFragment.binding;
                if (settingsBindingBase != null) {
                    // Cellular use is the inverse of the switch at click time: a checked wifi-only
                    // switch gives false, an unchecked one gives true.
                    boolean enableCellular = !settingsBindingBase.wifiOnlySwitch.isChecked();
                    kotlinx.coroutines.BuildersKt.launch(settingsViewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CellularDataJob(settingsViewModel, enableCellular, null));
                    // The event is logged as success as soon as the job is launched, before it has
                    // run or finished.
                    Utilities.logFirebase("app_cellular_click", "success", "CellularAppClickedEvent");
                    return;
                }
                // A null binding throws UninitializedPropertyAccessException naming binding, so
                // nothing is launched or logged; the throw below is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}

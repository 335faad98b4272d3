/*
 * Click listener that holds an untyped target and casts it by kind. A caller must pair kind 0 with
 * a GalleryActivity and any other kind with a SettingsFragment, or the click throws
 * ClassCastException. The settings branch navigates only when the current destination defines the
 * change-password action, and it logs the click either way.
 */
package app.gallery;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.FragmentKt;

import app.common.Utilities;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ClickRouter implements View.OnClickListener {

    // 0: complete a downloaded app update, otherwise: open the change password screen.
    public final int kind;
    /**
     * GalleryActivity or SettingsFragment, depending on kind.
     */
    public final Object target;

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GalleryActivity galleryActivity = (GalleryActivity) this.target;
                Intrinsics.checkNotNullParameter(galleryActivity, "this$0");
                AppUpdateManager appUpdateManager = galleryActivity.appUpdateManager;
                // appUpdateManager is a late-set field, so a click before it is assigned throws an
                // uninitialized-property exception.
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
                    throw null;
                }
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Bundle bundle = new Bundle();
                NavController findNavController = FragmentKt.findNavController(settingsFragment);
                Intrinsics.checkNotNullParameter(findNavController, "<this>");
                NavDestination currentDestination = findNavController.getCurrentDestination();
                // Navigating only when the current destination has this action avoids the
                // IllegalArgumentException that NavController throws for an unknown action, for
                // example on a second tap after settings has already been left.
                if (!(currentDestination == null || currentDestination.getAction(R.id.settings_to_change_password) == null)) {
                    findNavController.navigate(R.id.settings_to_change_password, bundle, (NavOptions) null);
                }
                // Logged even when navigation was skipped.
                Utilities.logFirebase("change_password_onclick", "success", "ChangePasswordClickEvent");
                return;
        }
    }
}

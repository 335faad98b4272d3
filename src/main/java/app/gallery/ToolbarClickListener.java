/*
 * Click listener whose target is cast by kind. Kind 0 needs a GalleryFragment and forwards to its
 * view model's onActionClick, and any other kind needs a SettingsFragment and opens the passcode
 * preference screen, then logs the click. Pairing a kind with the wrong fragment type throws
 * ClassCastException on click.
 */
package app.gallery;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.FragmentKt;

import app.base.ui.AuthenticatedFragment;
import app.common.Utilities;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarClickListener implements View.OnClickListener {

    // 0: gallery action, otherwise: open the passcode settings screen.
    public final int kind;
    /**
     * Typed only as AuthenticatedFragment, since kind decides the concrete type.
     */
    public final AuthenticatedFragment target;

    public ToolbarClickListener(AuthenticatedFragment authenticatedFragment, int kind) {
        this.kind = kind;
        this.target = authenticatedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GalleryFragment galleryFragment = (GalleryFragment) this.target;
                Intrinsics.checkNotNullParameter(galleryFragment, "this$0");
                galleryFragment.getGalleryViewModel().onActionClick();
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Bundle bundle = new Bundle();
                NavController findNavController = FragmentKt.findNavController(settingsFragment);
                Intrinsics.checkNotNullParameter(findNavController, "<this>");
                NavDestination currentDestination = findNavController.getCurrentDestination();
                // Navigates only when the current destination defines this action, so a click
                // after settings has been left does nothing instead of NavController throwing
                // IllegalArgumentException.
                if (!(currentDestination == null || currentDestination.getAction(R.id.settings_to_passcode_preference_screen) == null)) {
                    findNavController.navigate(R.id.settings_to_passcode_preference_screen, bundle, (NavOptions) null);
                }
                // Logged whether or not navigation happened.
                Utilities.logFirebase("passcode_click", "success", "PasscodeClickEvent");
                return;
        }
    }
}

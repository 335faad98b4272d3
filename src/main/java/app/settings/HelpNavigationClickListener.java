/*
 * Click handler that moves the SettingsFragment it holds along the settings_to_help_screen action.
 * onClick hands the fragment to a static helper, which finds the fragment's NavController, checks
 * the current destination, and then navigates with an empty Bundle and no NavOptions.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

public final class HelpNavigationClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public HelpNavigationClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        openHelpScreen(this.fragment, view);
    }

    private static final void openHelpScreen(SettingsFragment settingsFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // Empty, so the help screen receives no arguments.
        Bundle bundle = new Bundle();
        androidx.navigation.NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(settingsFragment);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navController, "<this>");
        // This is null when the graph has no current destination, and the guard below then ends
        // the click.
        androidx.navigation.NavDestination currentDestination = navController.getCurrentDestination();
        // Navigates only when the current destination knows the action.
        if (currentDestination == null || currentDestination.getAction(R.id.settings_to_help_screen) == null) {
            return;
        }
        // Passing null NavOptions leaves the options defined for this action in the graph in
        // force.
        navController.navigate(R.id.settings_to_help_screen, bundle, null);
    }
}

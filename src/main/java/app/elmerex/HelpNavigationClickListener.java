package app.elmerex;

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
        tl.l_2.f(settingsFragment, "this$0");
        // Empty, so the help screen receives no arguments.
        Bundle bundle = new Bundle();
        z6.l_2 navController = androidx.navigation.fragment.a_2.a(settingsFragment);
        tl.l_2.f(navController, "<this>");
        z6.v_2 currentDestination = navController.h();
        // Navigates only when the current destination knows the action.
        if (currentDestination == null || currentDestination.t(R.id.settings_to_help_screen) == null) {
            return;
        }
        navController.m(R.id.settings_to_help_screen, bundle, null);
    }
}

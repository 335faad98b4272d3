/*
 * On click, navigates from the fragment's NavController along the settings_to_report_problem
 * action through ViewUtils.applyPendingAction.
 */
package settingsui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

/**
 * The settings row "report a problem" opens the report screen.
 */
public final class FeedbackClickListener implements android.view.View.OnClickListener {
    public final SettingsFragment fragment;

    public FeedbackClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        // ActionOnlyNavDirections carries the action id and no arguments. findNavController throws
        // if the fragment is not inside a navigation host.
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), new ActionOnlyNavDirections(R.id.settings_to_report_problem));
    }
}

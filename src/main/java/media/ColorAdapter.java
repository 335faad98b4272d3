package media;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

/**
 * Kind 2: the backup banner of settings opens the upgrade banner page.
 */
public final class ColorAdapter implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public ColorAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(android.view.View view) {
        SettingsFragment fragment = (SettingsFragment) this.target;
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), new ActionOnlyNavDirections(R.id.settings_to_upgrade_banner_page));
    }
}

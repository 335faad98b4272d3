/*
 * On click, casts the stored target to SettingsFragment and hands its NavController the
 * album-selection action through ViewUtils.applyPendingAction. kind is stored but never read here.
 */
package media;

import androidx.navigation.fragment.NavHostFragment;

import app.settings.SettingsToAlbumSelectionAction;
import app.extensions.ViewUtils;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

/**
 * Kind 2: the settings row of the albums to back up opens album selection.
 */
public final class AlbumSelectionClickListener implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public AlbumSelectionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(android.view.View view) {
        // target must be a SettingsFragment, or this cast throws ClassCastException on click.
        SettingsFragment fragment = (SettingsFragment) this.target;
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), new SettingsToAlbumSelectionAction());
    }
}

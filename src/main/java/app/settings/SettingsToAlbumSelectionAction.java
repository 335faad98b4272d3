/*
 * Navigation action from settings to album selection. It carries a single argument, opened_from,
 * which the constructor sets to "setting". getArguments copies that map entry into a fresh Bundle.
 * equals compares the entry, while hashCode and toString combine it with the fixed action id.
 */
package app.settings;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import com.evlanix.photos.android.R;
import java.util.HashMap;

public final class SettingsToAlbumSelectionAction implements NavDirections {
    /**
     * Public and mutable. Everything else reads from this map, so entries changed here flow into
     * the Bundle and into equality.
     */
    public final HashMap arguments = new HashMap();

    public SettingsToAlbumSelectionAction() {
        this.arguments.put("opened_from", "setting");
    }

    @Override
    public final int getActionId() {
        return R.id.action_settings_fragment_to_albumSelectionFragment;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // A key is written only if the map has it, so a removed entry leaves the Bundle without
        // that key instead of holding null.
        if (this.arguments.containsKey("opened_from")) {
            bundle.putString("opened_from", (String) this.arguments.get("opened_from"));
        }
        return bundle;
    }

    public final String getOpenedFrom() {
        return (String) this.arguments.get("opened_from");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SettingsToAlbumSelectionAction actionSettingsFragmentToAlbumSelectionFragment = (SettingsToAlbumSelectionAction) obj;
        // Presence is checked first, because getOpenedFrom returns null both for a missing key and
        // for a null value.
        if (this.arguments.containsKey("opened_from") != actionSettingsFragmentToAlbumSelectionFragment.arguments.containsKey("opened_from")) {
            return false;
        }
        return getOpenedFrom() == null ? actionSettingsFragmentToAlbumSelectionFragment.getOpenedFrom() == null : getOpenedFrom().equals(actionSettingsFragmentToAlbumSelectionFragment.getOpenedFrom());
    }

    @Override
    public final int hashCode() {
        // Example: with a null opened_from this is (0 + 31) * 31 + id, which is 961 plus the
        // action id. The action id is not compared in equals, but it is the same constant for
        // every instance.
        return (((getOpenedFrom() != null ? getOpenedFrom().hashCode() : 0) + 31) * 31) + R.id.action_settings_fragment_to_albumSelectionFragment;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ActionSettingsFragmentToAlbumSelectionFragment(actionId=");
        builder.append(R.id.action_settings_fragment_to_albumSelectionFragment);
        builder.append("){openedFrom=");
        builder.append(getOpenedFrom());
        builder.append("}");
        return builder.toString();
    }
}

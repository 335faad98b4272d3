/*
 * Navigation action from the encryption-validation screen to album selection. It keeps one
 * argument, opened_from, always set to login. getArguments exposes that argument to the navigator
 * as a Bundle string. equals checks key presence, value and action id, and hashCode uses the value
 * plus a constant.
 */
package app.user.auth;

import android.os.Bundle;

import com.evlanix.photos.android.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ActionValidateEncFragmentToAlbumSelectionFragment implements NavDirections {
    public final HashMap arguments;

    public ActionValidateEncFragmentToAlbumSelectionFragment() {
        HashMap hashMap = new HashMap();
        this.arguments = hashMap;
        // Set unconditionally, so getOpenedFrom never returns null for an instance built here.
        hashMap.put("opened_from", "login");
    }

    @Override // NavDirections
    public int getActionId() {
        return R.id.action_validateEncFragment_to_albumSelectionFragment;
    }

    @Override // NavDirections
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("opened_from")) {
            bundle.putString("opened_from", (String) this.arguments.get("opened_from"));
        }
        return bundle;
    }

    public String getOpenedFrom() {
        return (String) this.arguments.get("opened_from");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ActionValidateEncFragmentToAlbumSelectionFragment.class != obj.getClass()) {
            return false;
        }
        ActionValidateEncFragmentToAlbumSelectionFragment actionValidateEncFragmentToAlbumSelectionFragment = (ActionValidateEncFragmentToAlbumSelectionFragment) obj;
        // Differing key presence makes instances unequal before their values are looked at.
        if (this.arguments.containsKey("opened_from") != actionValidateEncFragmentToAlbumSelectionFragment.arguments.containsKey("opened_from")) {
            return false;
        }
        if (getOpenedFrom() == null ? actionValidateEncFragmentToAlbumSelectionFragment.getOpenedFrom() == null : getOpenedFrom().equals(actionValidateEncFragmentToAlbumSelectionFragment.getOpenedFrom())) {
            return getActionId() == actionValidateEncFragmentToAlbumSelectionFragment.getActionId();
        }
        return false;
    }

    public int hashCode() {
        // Example: opened_from "login" contributes its String hash h, giving (h + 31) * 31 +
        // constant.
        return ((getOpenedFrom() != null ? getOpenedFrom().hashCode() : 0) + 31) * 31 + 2131361893;
    }

    public String toString() {
        return new StringBuilder("ActionValidateEncFragmentToAlbumSelectionFragment(actionId=").append(getActionId()).append("){openedFrom=")
                .append(getOpenedFrom()).append("}").toString();
    }
}

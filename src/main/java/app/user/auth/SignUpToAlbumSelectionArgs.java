/*
 * Navigation directions from sign-up to album selection. The arguments are kept in a map, preset
 * with opened_from set to "login". getArguments copies them into a Bundle, and equals, hashCode
 * and toString are all based on that one argument.
 */
package app.user.auth;

import android.os.Bundle;

import com.evlanix.photos.android.R;

import java.util.HashMap;

public final class SignUpToAlbumSelectionArgs implements androidx.navigation.NavDirections {
    public final HashMap arguments;

    public SignUpToAlbumSelectionArgs() {
        this.arguments = new HashMap();
        // Every instance starts with this value. No setter exists, so opened_from is always
        // "login".
        this.arguments.put("opened_from", "login");
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Only keys present in the map are written, so the Bundle never carries an opened_from
        // entry that was not set.
        if (this.arguments.containsKey("opened_from")) {
            bundle.putString("opened_from", (String) this.arguments.get("opened_from"));
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.action_signUpFragment_to_albumSelectionFragment;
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
        SignUpToAlbumSelectionArgs signUpToAlbumSelectionArgs = (SignUpToAlbumSelectionArgs) obj;
        // Two instances are equal only if they agree on whether the key is present and on its
        // value. A null value is handled on both sides.
        if (this.arguments.containsKey("opened_from") != signUpToAlbumSelectionArgs.arguments.containsKey("opened_from")) {
            return false;
        }
        if (getOpenedFrom() != null) {
            if (!getOpenedFrom().equals(signUpToAlbumSelectionArgs.getOpenedFrom())) {
                return false;
            }
        } else if (signUpToAlbumSelectionArgs.getOpenedFrom() != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i;
        if (getOpenedFrom() != null) {
            i = getOpenedFrom().hashCode();
        } else {
            i = 0;
        }
        // The action id is folded into the hash. With a null argument the hash is (0 + 31) * 31 +
        // id, that is 961 + id.
        return ((i + 31) * 31) + R.id.action_signUpFragment_to_albumSelectionFragment;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionSignUpFragmentToAlbumSelectionFragment(actionId=");
        sb.append(R.id.action_signUpFragment_to_albumSelectionFragment);
        sb.append("){openedFrom=");
        sb.append(getOpenedFrom());
        sb.append("}");
        return sb.toString();
    }
}

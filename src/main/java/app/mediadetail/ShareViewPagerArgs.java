/*
 * Carries a media name and position for navigating from the media detail pager to the share pager
 * screen, exposed as a navigation action. Values live in one map keyed by argument name;
 * getArguments copies them into a Bundle, and the getters, equals, hashCode and toString all read
 * from that map. The name must be non-null.
 */
package app.mediadetail;

import android.os.Bundle;

import com.evlanix.photos.android.R;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public final class ShareViewPagerArgs implements NavDirections {

    /**
     * Holds the name as a String and the position as a boxed Integer.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ShareViewPagerArgs(String name, int mediaPosition) {
        if (name == null) {
            throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("name", name);
        // The int is autoboxed on put and unboxed again by getArguments and getMediaPosition.
        this.arguments.put("mediaPosition", mediaPosition);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("name")) {
            String name = (String) arguments.get("name");
            __result.putString("name", name);
        }
        if (arguments.containsKey("mediaPosition")) {
            // The constructor always stores this key, so the unboxing cast finds an Integer here.
            int mediaPosition = (int) arguments.get("mediaPosition");
            __result.putInt("mediaPosition", mediaPosition);
        }
        return __result;
    }

    @Override
    public final int getActionId() {
        return R.id.action_mediaDetailPagerFragment_to_ShareViewPagerFragment;
    }

    @SuppressWarnings("unchecked")
    public final String getName() {
        return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    public final int getMediaPosition() {
        return (int) arguments.get("mediaPosition");
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ShareViewPagerArgs that = (ShareViewPagerArgs) object;
        if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
            return false;
        }
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
            return false;
        }
        if (arguments.containsKey("mediaPosition") != that.arguments.containsKey("mediaPosition")) {
            return false;
        }
        // Positions compare as plain ints, so no null handling is needed.
        if (getMediaPosition() != that.getMediaPosition()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the name (0 if null), the raw position and a fixed constant; for example a null
        // name and position 3 give 31, then 31*31+3 = 964, then 964*31 plus the constant.
        int result = 1;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + getMediaPosition();
        result = 31 * result + 2131361876;
        return result;
    }

    @Override
    public final String toString() {
        return "ActionMediaDetailPagerFragmentToShareViewPagerFragment(actionId=" + R.id.action_mediaDetailPagerFragment_to_ShareViewPagerFragment + "){"
                + "name=" + getName()
                + ", mediaPosition=" + getMediaPosition()
                + "}";
    }
}

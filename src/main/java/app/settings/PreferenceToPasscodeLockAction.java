/*
 * Navigation directions for the passcode-lock screen action. They carry one optional "categories"
 * string, which getArguments puts into the Bundle, falling back to "turn_on" when the map has no
 * such key.
 */
package app.settings;

import android.os.Bundle;

import com.evlanix.photos.android.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

@SuppressWarnings("ALL")
public final class PreferenceToPasscodeLockAction implements NavDirections {
  /**
   * Raw map with no setter here; only the "categories" entry is read, and the code casts it to a
   * String.
   */
  public final HashMap arguments = new HashMap();

  @Override
  public int getActionId() {
    return R.id.preference_to_passcode_lock_screen;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Bundle getArguments() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("categories")) {
      String categories = (String) arguments.get("categories");
      __outBundle.putString("categories", categories);
    } else {
      __outBundle.putString("categories", "turn_on");
    }
    return __outBundle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PreferenceToPasscodeLockAction that = (PreferenceToPasscodeLockAction) object;
    // Key presence is compared first, so an explicit null entry differs from no entry, even though
    // getCategories returns null for both.
    if (arguments.containsKey("categories") != that.arguments.containsKey("categories")) {
      return false;
    }
    if (getCategories() != null ? !getCategories().equals(that.getCategories()) : that.getCategories() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getCategories() != null ? getCategories().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "PreferenceToPasscodeLockScreen(actionId=" + getActionId() + "){"
        + "categories=" + getCategories()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public String getCategories() {
    // Returns null when the key is absent, not the "turn_on" default that getArguments supplies.
    return (String) arguments.get("categories");
  }
}

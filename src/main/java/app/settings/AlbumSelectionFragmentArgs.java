/*
 * Navigation arguments for the album selection screen, kept in a map under the single key
 * opened_from. fromBundle fills the map, and equals, hashCode and toString all read it back
 * through getOpenedFrom.
 */
package app.settings;

import android.os.Bundle;

import java.util.HashMap;

public final class AlbumSelectionFragmentArgs implements androidx.navigation.NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static AlbumSelectionFragmentArgs fromBundle(Bundle bundle) {
    AlbumSelectionFragmentArgs __result = new AlbumSelectionFragmentArgs();
    // Sets the class loader before any read, so the Bundle unparcels its values with this class's
    // loader.
    bundle.setClassLoader(AlbumSelectionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("opened_from")) {
      String openedFrom;
      openedFrom = bundle.getString("opened_from");
      if (openedFrom == null) {
        throw new IllegalArgumentException("Argument \"opened_from\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("opened_from", openedFrom);
    } else {
      // A missing key defaults to "login". For example, fromBundle on an empty Bundle gives the
      // toString AlbumSelectionFragmentArgs{openedFrom=login}.
      __result.arguments.put("opened_from", "login");
    }
    return __result;
  }

  public final String getOpenedFrom() {
    // Returns null on an instance made only with the constructor, because its map starts empty.
    return (String) arguments.get("opened_from");
  }

  @SuppressWarnings("unchecked")
  @Override
  public final boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AlbumSelectionFragmentArgs that = (AlbumSelectionFragmentArgs) object;
    if (arguments.containsKey("opened_from") != that.arguments.containsKey("opened_from")) {
      return false;
    }
    if (getOpenedFrom() != null ? !getOpenedFrom().equals(that.getOpenedFrom()) : that.getOpenedFrom() != null) {
        return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    // Hashes only the value. Equal instances hold equal values, so this agrees with equals.
    result = 31 * result + (getOpenedFrom() != null ? getOpenedFrom().hashCode() : 0);
    return result;
  }

  @Override
  public final String toString() {
    return "AlbumSelectionFragmentArgs{"
        + "openedFrom=" + getOpenedFrom()
        + "}";
  }
}

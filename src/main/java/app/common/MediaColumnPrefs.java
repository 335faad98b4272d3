/*
 * Reads and writes the user's media grid column count in shared preferences, with separate entries
 * for portrait and landscape. Both the key and the fallback default follow the app context's
 * current orientation. The default also depends on whether Utilities.isTablet() reports a tablet.
 * A count stored in one orientation never changes the other.
 */
package app.common;

import android.content.SharedPreferences;

import app.prefs.UserPreferencesHolder;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;

public final class MediaColumnPrefs extends UserPreferencesHolder {
   public static final MediaColumnPrefs INSTANCE = new MediaColumnPrefs();

   public final String getColumnKey() {
      int portrait;
      // Configuration.orientation value 1 is ORIENTATION_PORTRAIT; every other value, including
      // undefined, is handled as landscape here.
      if (IDrivePhotosApp.Companion.getAppContext().getResources().getConfiguration().orientation == 1) {
         portrait = 1;
      } else {
         portrait = 0;
      }

      String key;
      if (portrait != 0) {
         key = "media_column_cnt";
      } else {
         key = "media_landscape_column_cnt";
      }

      return key;
   }

   public final int getColumnCount() {
      SharedPreferences preferences = this.userPreferences;
      String key = this.getColumnKey();
      IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
      int orientation = companion.getAppContext().getResources().getConfiguration().orientation;
      int columns;
      if (orientation == 1) {
         columns = 1;
      } else {
         columns = 0;
      }

      boolean isPortrait;
      if (columns != 0) {
         isPortrait = true;
      } else {
         isPortrait = false;
      }

      // Four integer resources supply the defaults: tablet or phone, each in portrait or
      // landscape. They are used only when nothing is stored under the key.
      if (Utilities.isTablet()) {
         if (isPortrait) {
            columns = companion.getAppContext().getResources().getInteger(R.integer.default_tab_portrait_media_columns);
         } else {
            columns = companion.getAppContext().getResources().getInteger(R.integer.default_tab_landscape_media_columns);
         }
      } else {
         int resourceId;
         if (isPortrait) {
            resourceId = R.integer.default_portrait_media_columns;
         } else {
            resourceId = R.integer.default_landscape_media_columns;
         }

         columns = companion.getAppContext().getResources().getInteger(resourceId);
      }

      // For example, in landscape with no value under media_landscape_column_cnt, this returns the
      // landscape default resource for the device type.
      return preferences.getInt(key, columns);
   }

   /**
    * Stores the zoomed grid's count under the current orientation's key.
    */
   public final void setColumnCount(int count) {
      // The key is read at call time, so the count is stored for whichever orientation is active
      // now. apply() updates memory immediately and writes to disk asynchronously.
      this.userPreferences.edit().putInt(this.getColumnKey(), count).apply();
   }
}

/*
 * Opens the private "preferences_user" SharedPreferences file once, from the application context,
 * and exposes it to callers.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlanix.photos.android.IDrivePhotosApp;

public class UserPreferencesHolder {

    public final SharedPreferences userPreferences;

    public UserPreferencesHolder() {

        Context context = IDrivePhotosApp.Companion.getAppContext();

        userPreferences = context.getSharedPreferences("preferences_user", Context.MODE_PRIVATE);

    }

}

/*
 * Stores the wrong passcode count in mutable preferences, overwriting the previous count.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

fun saveWrongPasscodeCount(prefs: MutablePreferences, value: Int) {
    prefs[PreferenceKeys.wrongPasscodeCount] = value
}

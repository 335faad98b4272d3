package app.user.repository

import app.common.PreferenceKeys
import preferences.MutablePreferences

/**
 * Stores the count exactly as given, replacing the previous value.
 */
fun saveWrongPasscodeCount(prefs: MutablePreferences, value: Int) {
    prefs[PreferenceKeys.wrongPasscodeCount] = value
}

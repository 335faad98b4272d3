/*
 * Stores the wsClient string in mutable preferences, replacing any prior value.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

fun saveWsClient(prefs: MutablePreferences, value: String) {
    prefs[PreferenceKeys.wsClient] = value
}

/*
 * Writes the total quota text into mutable preferences, replacing any prior value.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

fun saveTotalQuota(prefs: MutablePreferences, value: String) {
    prefs[PreferenceKeys.totalQuota] = value
}

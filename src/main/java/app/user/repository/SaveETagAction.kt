/*
 * Preferences edit that overwrites the stored eTag with the given string, the value
 * ETagFlowCollector reads back.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SaveETagAction(private val eTag: String) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.eTag] = eTag
    }
}

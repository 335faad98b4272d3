/*
 * Writes the captured string under the local-sync-running key when invoked on mutable preferences,
 * overwriting any earlier value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SaveLocalSyncRunningAction(private val value: String) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.isLocalSyncRunning] = value
    }
}

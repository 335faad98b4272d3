/*
 * Stores the given String under isRemoteSyncing in the mutable preferences passed to invoke,
 * overwriting any prior value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SaveRemoteSyncingAction(private val value: String) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[PreferenceKeys.isRemoteSyncing] = value
    }
}

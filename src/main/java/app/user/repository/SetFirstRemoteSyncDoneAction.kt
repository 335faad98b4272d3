/*
 * Sets isFirstLocalRemoteSyncing to true in the given preferences; repeated calls leave the same
 * value.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SetFirstRemoteSyncDoneAction {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) =
        mutablePreferences.set(PreferenceKeys.isFirstLocalRemoteSyncing, true)
}

/*
 * Sets isFirstLocalSyncing to true in the passed preferences; it holds no state, so one instance
 * can be reused.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SetFirstSyncDoneAction {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) =
        mutablePreferences.set(PreferenceKeys.isFirstLocalSyncing, true)
}

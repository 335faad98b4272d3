/*
 * Sets isFullBackupBannerShown to true in the given preferences; this class has no way to clear
 * it.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class FullBackupBannerShown {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[PreferenceKeys.isFullBackupBannerShown] = true
    }
}

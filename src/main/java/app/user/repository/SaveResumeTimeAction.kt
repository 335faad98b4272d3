/*
 * Preferences edit transform that stores the given Long as resumeTime, overwriting any earlier
 * value without comparing the two.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SaveResumeTimeAction(private val resumeTime: Long) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.resumeTime] = resumeTime
    }
}

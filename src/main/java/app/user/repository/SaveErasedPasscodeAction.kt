/*
 * Preferences edit transform that replaces any value under passcodeEraseData with the given
 * string; nothing is read or checked first.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SaveErasedPasscodeAction(private val erasedPasscodeData: String) :
    suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.passcodeEraseData] = erasedPasscodeData
    }
}

/*
 * Stores the passcode given at construction under PreferenceKeys.passcode, replacing any earlier
 * value in the passed preferences.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SavePasscodeAction(private val passcode: String) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) =
        mutablePreferences.set(PreferenceKeys.passcode, passcode)
}

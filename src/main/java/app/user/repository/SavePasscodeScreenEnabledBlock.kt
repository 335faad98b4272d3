/*
 * Invoked with a preferences editor, it writes the given flag to the passcode-screen-enabled key.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SavePasscodeScreenEnabledBlock(private val value: Boolean) {
    suspend operator fun invoke(editor: MutablePreferences) =
        editor.set(key = PreferenceKeys.isPasscodeScreenEnabled, value = value)
}

/*
 * Invoked with a preferences editor, it stores the given flag under the no-file-to-restore key.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SaveNoFilesToRestoreBlock(private val value: Boolean) {
    suspend operator fun invoke(editor: MutablePreferences) =
        editor.set(PreferenceKeys.isNoFileToRestore, value)
}

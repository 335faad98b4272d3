package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.common.CommonData
import app.common.PreferenceKeys

class UseCellularDataBlock(private val value: Boolean) {
    /**
     * Readers must build the same user-prefixed key; the plain useCellularData key is left
     * untouched.
     */
    suspend operator fun invoke(editor: MutablePreferences) {
        // The key is scoped per user: user name followed by the base key name
        editor.set(
            booleanPreferencesKey("${CommonData.dataSource?.userName}${PreferenceKeys.useCellularData.name}"),
            value
        )
    }
}

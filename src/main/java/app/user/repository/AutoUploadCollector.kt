/*
 * Maps each preference snapshot to a Boolean auto-upload flag for a downstream collector. The flag
 * is read from a key built from the current user's name.
 */
package app.user.repository

import app.common.CommonData
import app.common.PreferenceKeys
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class AutoUploadCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<PreferenceStore> {
    override suspend fun emit(value: PreferenceStore) {
        // When dataSource is null, Kotlin's nullable string plus gives a key that starts with the
        // text "null".
        val key = booleanPreferencesKey(CommonData.dataSource?.userName + PreferenceKeys.autoUpload.name)
        // Auto upload is on unless the user has stored a value
        collector.emit(value[key] ?: true)
    }
}

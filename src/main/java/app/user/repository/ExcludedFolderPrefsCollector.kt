/*
 * Reads the per-user excluded-folder setting from each preference snapshot. It parses the stored
 * JSON with gson into an AlbumSelection and forwards it, or forwards null when nothing is stored.
 */
package app.user.repository

import app.common.CommonData
import app.common.PreferenceKeys
import app.util.json.gson
import app.util.json.toJson
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector
import model.AlbumSelection
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class ExcludedFolderPrefsCollector(
    private val collector: FlowCollector<AlbumSelection?>
) : FlowCollector<PreferenceStore> {
    override suspend fun emit(value: PreferenceStore) {
        // The key is the user name followed by the setting name, built the same way as in
        // saveAutoBackupPreferences, so saved values are found here.
        val key = stringPreferencesKey(CommonData.dataSource?.userName + PreferenceKeys.autoBackupExcludedFolder.name)
        val json = value[key]
        val result: AlbumSelection? =
            json?.let { gson.fromJson(it, AlbumSelection::class.java) }
        collector.emit(result)
    }
}

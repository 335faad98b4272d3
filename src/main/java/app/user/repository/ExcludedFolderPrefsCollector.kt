package app.user.repository

import app.common.CommonData
import app.common.PreferenceKeys
import app.extensions.ViewUtils
import keys.PrefKeyFactory
import kotlinx.coroutines.flow.FlowCollector
import model.AlbumSelection
import preferences.PreferenceStore

class ExcludedFolderPrefsCollector(
    private val collector: FlowCollector<AlbumSelection?>
) : FlowCollector<PreferenceStore> {
    override suspend fun emit(value: PreferenceStore) {
        // Must match the key saveAutoBackupPreferences writes, or a saved selection is never
        // found.
        val key = PrefKeyFactory.stringKey(CommonData.dataSource?.userName + PreferenceKeys.autoBackupExcludedFolder.name)
        val json = value[key]
        // No stored JSON gives null without attempting to parse.
        val result: AlbumSelection? =
            json?.let { ViewUtils.helper.fromJson(it, AlbumSelection::class.java) }
        collector.emit(result)
    }
}

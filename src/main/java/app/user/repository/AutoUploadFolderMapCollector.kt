/*
 * Reads a per-user JSON album selection from each Preferences snapshot; the key name joins the
 * data source's user name with the excluded-folder key's name.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.common.CommonData
import app.common.PreferenceKeys
import app.util.json.gson as helper
import kotlinx.coroutines.flow.FlowCollector
import model.AlbumSelection

@Suppress("NOTHING_TO_INLINE")
internal class AutoUploadFolderMapCollector(
  private val downstream: FlowCollector<AlbumSelection?>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // The key is prefixed with the current user's name
    val selectedFolders = value[stringPreferencesKey("${CommonData.dataSource?.userName}${PreferenceKeys.autoBackupExcludedFolder.name}")]

    // Absent key emits null; otherwise the stored JSON is parsed into an AlbumSelection with the
    // gson helper.
    downstream.emit(selectedFolders?.let { helper.fromJson(it, AlbumSelection::class.java) })
  }
}

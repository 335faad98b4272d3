/*
 * Saves an AlbumSelection as JSON under the user-name-prefixed key that
 * AutoUploadFolderMapCollector reads, so a saved selection round-trips through that flow. The
 * selection arrives wrapped in Ref.ObjectRef.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.common.CommonData
import app.common.PreferenceKeys
import app.util.json.toJson as toJsonString
import kotlin.jvm.internal.Ref
import model.AlbumSelection

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun MutablePreferences.SaveAutoBackupFolderSuspend(
  autoBackup: Ref.ObjectRef<AlbumSelection>,
) {
  // The key is prefixed with the current user's name
  set(stringPreferencesKey("${CommonData.dataSource?.userName}${PreferenceKeys.autoBackupExcludedFolder.name}"), autoBackup.element.toJsonString())
}

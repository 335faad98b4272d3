/*
 * Writes the current album selection, serialized to JSON, into a preferences edit under a key
 * scoped to the current user.
 */
package app.user.repository

import model.AlbumSelection
import app.common.CommonData
import app.common.PreferenceKeys
import app.util.json.toJson as toJsonString
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.jvm.internal.Ref

class SaveAutoUploadFolderAction(
    private val selection: Ref.ObjectRef<AlbumSelection>
) : suspend (MutablePreferences) -> Unit {

    /**
     * selection.element is read only when the edit runs, so the Ref's latest value is saved; a
     * null dataSource yields the literal key prefix null.
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        // The key is scoped per user name
        prefs[stringPreferencesKey(
            "${CommonData.dataSource?.userName}${PreferenceKeys.autoBackupExcludedFolder.name}"
        )] = selection.element.toJsonString()
    }
}

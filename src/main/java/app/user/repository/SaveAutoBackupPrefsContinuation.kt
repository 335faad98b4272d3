/*
 * Stores an album selection as JSON in mutable preferences, under a key made from the current
 * user's name plus the excluded-folder setting name, which ExcludedFolderPrefsCollector reads
 * back.
 */
package app.user.repository

import app.common.CommonData
import app.common.PreferenceKeys
import app.util.json.gson
import app.util.json.toJson
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import model.AlbumSelection
import androidx.datastore.preferences.core.MutablePreferences

fun saveAutoBackupPreferences(prefs: MutablePreferences, selection: AlbumSelection) {
    val key = stringPreferencesKey(CommonData.dataSource?.userName + PreferenceKeys.autoBackupExcludedFolder.name)
    prefs[key] = selection.toJson()
}

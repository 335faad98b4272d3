package app.user.repository

import app.common.CommonData
import app.common.PreferenceKeys
import app.extensions.ViewUtils
import keys.PrefKeyFactory
import model.AlbumSelection
import preferences.MutablePreferences

fun saveAutoBackupPreferences(prefs: MutablePreferences, selection: AlbumSelection) {
    // Per-user key, built exactly as ExcludedFolderPrefsCollector builds it; with no data source
    // the prefix is "null".
    val key = PrefKeyFactory.stringKey(CommonData.dataSource?.userName + PreferenceKeys.autoBackupExcludedFolder.name)
    prefs[key] = ViewUtils.toJson(selection)
}

package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.common.CommonData
import app.common.PreferenceKeys

class AutoUploadAction(private val value: Boolean) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        // With no data source, userName.toString() yields "null", so the key becomes "null" plus
        // the autoUpload name.
        val dataSource = CommonData.getDataSource()
        // The setting is stored per user: the key is prefixed with the current user's name.
        val keyName = dataSource?.userName.toString() + PreferenceKeys.autoUpload.name
        mutablePreferences[booleanPreferencesKey(keyName)] = value
    }
}

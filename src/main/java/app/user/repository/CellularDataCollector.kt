package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.common.CommonData
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class CellularDataCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // This is read on every emission, so a change of data source changes which user's key is
        // looked up.
        val userName = CommonData.getDataSource()?.userName
        // The setting is stored per user: the key is prefixed with the user name
        val key = booleanPreferencesKey(userName + PreferenceKeys.useCellularData.name)
        val storedValue = value[key]
        // Unset for this user means false.
        val useCellular = storedValue ?: false
        collector.emit(useCellular)
    }
}

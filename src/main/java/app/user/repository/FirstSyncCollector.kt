/*
 * Emits the stored first-remote-sync flag for each preferences snapshot, treating a missing key as
 * false so every snapshot yields a value.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class FirstSyncCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val storedValue = value[PreferenceKeys.isFirstRemoteSyncing]
        collector.emit(storedValue ?: false)
    }
}

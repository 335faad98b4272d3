/*
 * Forwards each emitted Preferences snapshot downstream as the stored local-sync-running string,
 * or as null when that key holds no value.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class IsLocalSyncRunningCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.isLocalSyncRunning])
    }
}

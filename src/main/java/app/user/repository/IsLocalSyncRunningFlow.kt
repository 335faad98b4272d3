/*
 * Turns a preferences flow into a flow of the local-sync-running string; each collect re-collects
 * the source through IsLocalSyncRunningCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsLocalSyncRunningFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(IsLocalSyncRunningCollector(collector))
    }
}

/*
 * Turns each Preferences snapshot from the wrapped flow into the isFirstLocalSyncing flag by
 * passing it through FirstLocalSyncFlowCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstLocalSyncFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(FirstLocalSyncFlowCollector(collector))
    }
}

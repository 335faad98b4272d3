/*
 * Adapts a preferences flow into a Boolean flow; nothing is read until collect runs, then each
 * snapshot goes to CellularDataCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CellularDataFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CellularDataCollector(collector))
    }
}

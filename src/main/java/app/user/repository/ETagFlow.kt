/*
 * Maps each Preferences snapshot from the wrapped flow to its stored eTag string, delegating the
 * per-value mapping to ETagFlowCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ETagFlow(private val flow: Flow<Preferences>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(ETagFlowCollector(collector))
    }
}

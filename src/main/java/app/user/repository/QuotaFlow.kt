/*
 * Exposes the stored user quota as a nullable string flow, mapping each Preferences snapshot from
 * the wrapped flow through QuotaFlowCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QuotaFlow(private val flow: Flow<Preferences>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(QuotaFlowCollector(collector))
    }
}

/*
 * Adapts a preferences flow into a String flow by collecting the upstream through
 * ErasedPasscodeCollector each time this flow is collected.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ErasedPasscodeFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ErasedPasscodeCollector(collector))
    }
}

/*
 * Exposes a preferences flow as a nullable Boolean flow, handing each snapshot to
 * RootedDeviceMapCollector on every collection.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RootedDeviceFlow(private val upstream: Flow<Preferences>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(RootedDeviceMapCollector(collector))
    }
}

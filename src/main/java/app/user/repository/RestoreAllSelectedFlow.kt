/*
 * Adapts a preferences flow into a Boolean flow; each collection subscribes upstream again through
 * a new RestoreAllSelectedMapCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RestoreAllSelectedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(RestoreAllSelectedMapCollector(collector))
    }
}

/*
 * Adapts a preferences flow into a Boolean flow by routing every upstream snapshot through
 * RateDialogShownCollector each time it is collected.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RateDialogShownFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(RateDialogShownCollector(collector))
    }
}

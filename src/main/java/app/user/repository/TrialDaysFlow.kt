/*
 * Turns a preferences flow into a String flow by collecting upstream through TrialDaysMapCollector
 * each time it is collected.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TrialDaysFlow constructor(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(TrialDaysMapCollector(collector))
    }
}

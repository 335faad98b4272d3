/*
 * Wraps an upstream preference flow so that each collect passes snapshots through
 * BestNearByServerCollector, yielding the stored server string or an empty one.
 */
package app.user.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class BestNearByServerFlow(
    private val upstream: Flow<PreferenceStore>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(BestNearByServerCollector(collector))
    }
}

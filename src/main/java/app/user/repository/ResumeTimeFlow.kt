/*
 * Adapts a preferences flow into a Long flow whose values come from ResumeTimeCollector applied to
 * each upstream snapshot.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResumeTimeFlow(private val upstream: Flow<Preferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(ResumeTimeCollector(collector))
    }
}

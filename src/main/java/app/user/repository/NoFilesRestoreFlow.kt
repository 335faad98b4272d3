/*
 * Wraps a preferences flow so each snapshot passes through NoFilesRestoreMapCollector, producing
 * Boolean? values only when someone collects it.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NoFilesRestoreFlow(private val upstream: Flow<Preferences>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(NoFilesRestoreMapCollector(collector))
    }
}

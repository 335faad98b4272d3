/*
 * Adapts a flow of preference snapshots into a flow of auto-upload flags by wrapping each
 * downstream collector in AutoUploadCollector.
 */
package app.user.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class AutoUploadFlow(
    private val upstream: Flow<PreferenceStore>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AutoUploadCollector(collector))
    }
}

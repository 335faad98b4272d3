/*
 * Adapts a preferences flow into a flow of UploadAllStatus, decoding each upstream snapshot
 * through UploadAllStatusCollector whenever it is collected.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import upload.UploadAllStatus

class UploadAllStatusFlow(private val upstream: Flow<Preferences>) : Flow<UploadAllStatus> {
    override suspend fun collect(collector: FlowCollector<UploadAllStatus>) {
        upstream.collect(UploadAllStatusCollector(collector))
    }
}

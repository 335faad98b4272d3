/*
 * Decodes the JSON stored under the upload-status key into UploadAllStatus with Gson for each
 * preferences snapshot and emits the result downstream.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import app.util.json.gson
import app.util.json.toJson
import kotlinx.coroutines.flow.FlowCollector
import upload.UploadAllStatus

class UploadAllStatusCollector(private val collector: FlowCollector<UploadAllStatus>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val uploadStatusInfo = value[PreferenceKeys.uploadStatusInfo]
        // Gson is skipped when the key is absent; malformed JSON makes fromJson throw, and that
        // exception leaves emit.
        val status = if (uploadStatusInfo == null) null else gson.fromJson(uploadStatusInfo, UploadAllStatus::class.java)
        // A missing key or a null parse result yields a default UploadAllStatus.
        collector.emit(status ?: UploadAllStatus())
    }
}

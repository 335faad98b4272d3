package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import app.util.json.gson
import app.util.json.toJson
import kotlinx.coroutines.flow.FlowCollector
import upload.UploadAllStatus as UploadStatus

class UploadAllStatusCollector(private val collector: FlowCollector<UploadStatus>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val uploadStatusInfo = value[PreferenceKeys.uploadStatusInfo]
        // The parse runs only when the key is present.
        val status = if (uploadStatusInfo == null) null else gson.fromJson(uploadStatusInfo, UploadStatus::class.java)
        // A missing key or a null parse result yields a default UploadStatus.
        collector.emit(status ?: UploadStatus())
    }
}

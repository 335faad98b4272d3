/*
 * Suspend transform that saves an upload-all status by serializing it to a JSON string and storing
 * that string under the upload status info key.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys
import app.util.json.toJson as toJsonString
import upload.UploadAllStatus

internal class SaveUploadAllStatusBlock(
    private val uploadAllStatus: UploadAllStatus,
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(
        preferences: MutablePreferences,
    ) {
        val statusInfo = uploadAllStatus.toJsonString()
        preferences[PreferenceKeys.uploadStatusInfo] = statusInfo
    }
}

/*
 * Requests a streaming token for a media id and publishes a URL built from it, or the text Error,
 * to the view model's toastMessage. The request is assembled from the shared data source and login
 * response, and the same login response supplies the server host in the URL.
 */
package app.mediadetail.task

import app.common.CommonData
import com.evlanix.photos.android.mediadetail.data.StreamingRequest
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel
import com.evlanix.photos.android.user.data.model.remote.xml.TokenTree
import app.common.getMimeType

internal class StreamingUrlTask(
    private val mediaId: String,
    private val viewModel: MediaDetailViewModel,
) {
    suspend fun run() {
        val server = CommonData.loginResponse?.servername
        val url =
            viewModel.remoteDataSource
                .getStreamingToken(
                    createStreamRequest(mediaId),
                )

        if (url != null && url.isSuccessful) {
            // A successful response must carry a TokenTree body, since the cast throws otherwise.
            val jsonBody = url.body() as TokenTree
            val token = jsonBody.token
            viewModel.toastMessage.value =
                "https://$server/evs/datafiles/?token=$token"
        } else {
            // Both a null response and an unsuccessful one end here.
            viewModel.toastMessage.value = "Error"
        }
    }

    private fun createStreamRequest(mediaId: String): StreamingRequest {
        val fileName = getMimeType(mediaId)
        // mp4_stream is yes only when the mime type begins with video, e.g. video/mp4; otherwise
        // it is null.
        val isVideo = if (fileName.startsWith("video")) "yes" else null
        // If either the data source or the login response is missing, the run block yields null
        // and an UninitializedPropertyAccessException is thrown in place of a request.
        return CommonData.getDataSource()?.run {
            val loginResponse = CommonData.loginResponse ?: return@run null
            StreamingRequest(
                loginResponse.dedupDevices.device_id,
                mediaId,
                password,
                encPassword ?: "",
                userName,
                loginResponse.servername,
                mp4_stream = isVideo,
            )
        } ?: throw UninitializedPropertyAccessException(
            "lateinit property streamingRequest has not been initialized",
        )
    }
}

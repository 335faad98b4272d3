/*
 * Fetches a token for the gallery and posts it to tokenText, or shows the error parts. It bails
 * out with a message when offline, raises loading while the request runs and lowers it on every
 * exit path after that.
 */
package media.viewmodel.jobs

import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import com.evlanix.photos.android.user.data.model.QuotaRequest
import app.common.CommonData
import app.logging.AppLogger
import okhttp3.ResponseBody

suspend fun GalleryViewModel.loadToken() {
    if (!networkMonitor.isNetworkConnected()) {
        val noNetworkMsg = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
        showMessage(noNetworkMsg)
        return
    }

    loading.postValue(true)

    val credentials = CommonData.getDataSource() ?: run {
        loading.postValue(false)
        return
    }
    val request = QuotaRequest(credentials.userName, credentials.password, credentials.encPassword)

    val apiResponse = photosApi.getQuota(request)

    if (!apiResponse.isSuccessful) {
        AppLogger.instance.log("Unsuccessful.........")
        loading.postValue(false)
        return
    }

    // The body is split at ":" into a status and a value.
    val responseBody = apiResponse.body() as ResponseBody?
    val raw = responseBody?.string()
    // For "SUCCESS:abc" token is "SUCCESS" and secToken "abc"; with no colon both hold the whole
    // body, so a bare "ERROR" is shown twice.
    val token = raw?.substringBefore(":")
    val secToken = raw?.substringAfter(":")

    loading.postValue(false)

    // Any other status, or a null body, changes nothing else.
    if (token == "SUCCESS") {
        tokenText.postValue(secToken ?: "")
    } else if (token == "ERROR") {
        token?.let { showMessage(it) }
        secToken?.let { showMessage(it) }
    }
}

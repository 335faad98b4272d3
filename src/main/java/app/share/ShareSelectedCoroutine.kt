/*
 * Requests one share link for a list of paths, using the stored credentials, the login's server
 * and device id, and the current eTag. It reports the outcome through the view model's LiveData
 * with postValue, which works from any thread. Without a login response or credentials it returns
 * before showing any loading state.
 */
package app.share

import app.common.CommonData
import app.logging.AppLogger
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.network.NetworkResponse
import com.evlanix.photos.android.share.remote.RemoteShareUrlRequest
import com.evlanix.photos.android.share.viewmodel.ShareViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Asks the server for one share link covering the uploaded paths and hands it on through
 * shareLinkEvent; the gallery then offers it to another app.
 */
class ShareSelectedCoroutine(
    private val viewModel: ShareViewModel,
    private val paths: List<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val loginResponse = CommonData.loginResponse ?: return
        val dataSource = CommonData.getDataSource() ?: return
        // Loading is turned on only after both preconditions hold, and it is turned off as soon as
        // the call returns, before the result is judged.
        viewModel.loading.postValue(true)
        // first() reads the eTag's current value once rather than following later changes.
        val request = RemoteShareUrlRequest(
            uid = dataSource.userName ?: "",
            pwd = dataSource.password ?: "",
            server = loginResponse.servername,
            deviceId = loginResponse.dedupDevices.device_id,
            eTag = viewModel.userRepo.observeEtag().first() ?: ""
        )
        val response = viewModel.remoteDataSource.createShareUrls(request, paths.toMutableList())
        viewModel.loading.postValue(false)
        val body = (response as? NetworkResponse.Success)?.body
        val link = body?.href
        // Success needs both a "SUCCESS" result and a non-empty link. A failed NetworkResponse,
        // any other result or a missing href takes the error branch, which logs the response and
        // shows the generic error.
        if (body?.res == "SUCCESS" && !link.isNullOrEmpty()) {
            viewModel.shareLink = link
            viewModel.shareLinkEvent.postValue(link)
            viewModel.shareSuccess.postValue(true)
        } else {
            AppLogger.instance.log("share link failed: $response")
            viewModel.showMessage(IDrivePhotosApp.appContext.getString(R.string.unknown_error))
            viewModel.shareSuccess.postValue(false)
        }
    }
}

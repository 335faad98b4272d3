/*
 * Requests quota data for the stored credentials and publishes the outcome through the view model.
 * It returns early with a message when offline, and silently when no credentials are stored. The
 * loading flag is cleared on both response paths.
 */
package autoupload

import android.content.Context
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel
import com.evlanix.photos.android.user.data.model.QuotaRequest
import app.common.CommonData
import app.logging.AppLogger

// Function to fetch token from server
suspend fun getToken(viewModel: UpgradeBannerViewModel) {

    if (!viewModel.networkMonitor.isNetworkConnected()) {
        val context: Context = IDrivePhotosApp.appContext
        viewModel.showMessage(context.getString(R.string.internet_connection_not_available))
        return
    }

    // Fetch user credentials
    val authInfo = CommonData.getDataSource() ?: return

    val request = QuotaRequest(
        authInfo.userName,
        authInfo.password,
        authInfo.encPassword
    )

    val result = viewModel.remoteDataSource.getQuota(request)
    if (result.isSuccessful) {
        // Close loading dialog
        viewModel.loadingLiveData.value = false
        val responseString = result.body()?.string()
        // For "SUCCESS:abc" this gives "SUCCESS" and "abc"; with no colon both calls return the
        // whole text, so a bare "ERROR" is shown as code and message.
        val errorCode = responseString?.substringBefore(":")
        val expiryAt = responseString?.substringAfter(":")
        // Any other status changes neither the token nor the messages.
        when {
            errorCode.equals("SUCCESS", ignoreCase = false) -> {
                viewModel.tokenLiveData.value = expiryAt ?: ""
            }

            errorCode.equals("ERROR", ignoreCase = false) -> {
                errorCode?.let { viewModel.showErrorCode(it) }
                expiryAt?.let { viewModel.showMessage(it) }
            }
        }
    } else {
        //Close loading dialog
        viewModel.loadingLiveData.value = false

        val body = result.body()
        if (body == null || body.string() == "")
            viewModel.showMessage("There was a some problem. Please try after some time")
        AppLogger.instance.log("Unsuccessful.........")
    }
}

/*
 * Fetches the user's share details and publishes them to SharedFilesViewModel as SharedFileItem
 * entries whose dates are reformatted. load checks connectivity and the stored credentials, sends
 * a ShareDetailsRequest through the view model's remote data source, and then branches on the
 * response's res field. progressState is set true at the start and cleared before each early
 * return and again once the response arrives.
 */
package app.sharedfiles.details

import android.content.Context
import app.common.CommonData
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.sharedFiles.requestbody.ShareDetailsRequest
import com.evlanix.photos.android.sharedFiles.responsebody.ShareDetailsResponse
import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel
import sharing.SharedFileItem
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Loads shared file details from the remote data source.
 */
class SharedFilesDetailsLoader(private val viewModel: SharedFilesViewModel) {

    /**
     * Exceptions thrown by getShareDetails are not caught here, so they leave progressState true.
     */
    suspend fun load() {
        viewModel.progressState.value = true

        if (!viewModel.networkMonitor.isNetworkConnected()) {
            viewModel.progressState.value = false
            val context: Context = IDrivePhotosApp.appContext
            viewModel.showMessage(context.getString(R.string.internet_connection_not_available))
            return
        }

        // Without stored credentials, the load stops silently after clearing progress.
        val value = CommonData.dataSource ?: run {
            viewModel.progressState.value = false
            return
        }

        val showHiddenData = "yes"
        val inputParams = ShareDetailsRequest(value.userName, value.password, showHiddenData)
        val args = viewModel.remoteDataSource.getShareDetails(inputParams)

        viewModel.progressState.value = false
        val body = args.body()
        // Only the three known res values are handled; a null body or any other value leaves the
        // lists and status untouched.
        if (body is ShareDetailsResponse && body.res == "SUCCESS") {
            viewModel.selectedItems.clear()
            for (detail in body.shared_details) {
                val dateString = detail.creation_date
                // A null or unparseable creation_date makes parse throw, which is caught so date
                // becomes null and the raw string is used instead.
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                var date: Date?
                date = try {
                    formatter.parse(dateString)
                } catch (e: Exception) {
                    null
                }

                // A null or "DD/MM/YYYY" preference gives dd-MM-yyyy, "MM/DD/YYYY" gives
                // MM-dd-yyyy, "YYYY/MM/DD" gives yyyy-MM-dd, and any other value gives dd/MM/yyyy.
                val outputFormat = if (viewModel.dateFormat != null && viewModel.dateFormat != "DD/MM/YYYY") {
                    if (viewModel.dateFormat == "MM/DD/YYYY") {
                        SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
                    } else if (viewModel.dateFormat == "YYYY/MM/DD") {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    } else {
                        SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    }
                } else {
                    SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                }
                // Falls back from the formatted date to the raw server string, then to an empty
                // string.
                val finalDate = date?.let { outputFormat.format(it) } ?: dateString ?: ""

                val sharedFileItem = SharedFileItem(
                    finalDate,
                    detail.sync_acc,
                    detail.shareid,
                    detail.sharedLink,
                    detail.shared_resources
                )
                viewModel.selectedItems.add(sharedFileItem)
            }

            // The selectedItems list itself is posted, so later clear or add calls on it change
            // what observers already received.
            viewModel.shareByMeList.value = viewModel.selectedItems
        } else if (body is ShareDetailsResponse && body.res == "ERROR") {
            viewModel.statusLive.value = args.message()
        } else if (body is ShareDetailsResponse && body.res == "FAIL") {
            viewModel.statusLive.value = args.message()
            // A FAIL result is shown to the user as a blocked account, in addition to the HTTP
            // message set in statusLive.
            viewModel.showMessage("ACCOUNT IS BLOCKED")
        }
    }
}

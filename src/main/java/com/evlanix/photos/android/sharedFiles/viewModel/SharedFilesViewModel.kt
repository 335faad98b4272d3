/*
 * Unshares the selected shares and keeps the shared-by-me list in step. unShareSharedDetails joins
 * selectedIds into one string and sends it with the stored credentials through remoteDataSource on
 * viewModelScope. On a SUCCESS reply it drops every list position that is a key in checkBoxMap.
 * Outcomes go to statusLive, and messages go through showMessage. The request is built from
 * selectedIds, but rows are removed by checkBoxMap keys, and the code reads these two
 * independently.
 */
package com.evlanix.photos.android.sharedFiles.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.CommonData
import app.media2.LocalDataSource
import app.remote.PhotosApi
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.sharedFiles.requestbody.UnshareRequestBody
import kotlinx.coroutines.launch
import sharing.SharedFileItem

class SharedFilesViewModel(
    val localDataSource: LocalDataSource,
    networkMonitor: NetworkMonitor,
    val remoteDataSource: PhotosApi
) : BaseViewModel(networkMonitor) {

    /**
     * shareByMeList returns this same object, so callers can also change it.
     */
    val _shareByMeList = MutableLiveData<ArrayList<SharedFileItem>>()
    val shareByMeList: MutableLiveData<ArrayList<SharedFileItem>> get() = _shareByMeList
    val progressState = MutableLiveData<Boolean>(false)
    val progressStateLive: MutableLiveData<Boolean> get() = progressState
    @JvmField var selectedIds: ArrayList<String> = ArrayList()
    var selectedItems: ArrayList<SharedFileItem> = ArrayList()
    var statusLive: MutableLiveData<String> = MutableLiveData<String>()
    var dateFormat = "MM/DD/YYYY"
    /**
     * Keys are positions in _shareByMeList, and the rows at those positions are removed after a
     * successful unshare.
     */
    @JvmField var checkBoxMap = HashMap<Int, String>()

    /**
     * Set only after a successful unshare, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tempMap: HashMap<Int, SharedFileItem>

    fun unShareSharedDetails() {
        // Join the selected share ids into a comma-separated list
        var shareIds = ""
        for (tid in selectedIds) {
            shareIds = "$shareIds,$tid"
        }
        // Example: ids a and b build ",a,b", which becomes "a,b" here. An empty selection stays as
        // an empty string.
        if (shareIds.startsWith(",")) {
            shareIds = shareIds.substring(1)
        }
        viewModelScope.launch {
            if (networkMonitor.isNetworkConnected()) {
                // Without stored credentials the coroutine ends with no status and no message.
                val dataSource = CommonData.dataSource ?: return@launch
                val response = remoteDataSource.unshareFiles(
                    UnshareRequestBody(
                        userName = dataSource.userName,
                        shareId = shareIds,
                        password = dataSource.password,
                        json = "yes"
                    )
                )
                if (response.isSuccessful) {
                    // A successful reply with an empty body leaves statusLive and the list
                    // unchanged.
                    if (response.body() != null) {
                        if (response.body()?.res == "SUCCESS") {
                            statusLive.value = "SUCCESS"
                            tempMap = HashMap<Int, SharedFileItem>()
                            // Copies each row under its index so that positions can be removed by
                            // key.
                            for (a in 0 until _shareByMeList.value!!.size) {
                                tempMap[a] = _shareByMeList.value!![a]
                            }
                            // Example: with four rows and keys 1 and 3, rows 0 and 2 remain. Keys
                            // outside the list remove nothing.
                            checkBoxMap.forEach { t, u ->
                                tempMap.remove(t)
                            }

                            val remaining = ArrayList<SharedFileItem>()
                            tempMap.forEach { t, u ->
                                val items: SharedFileItem? =
                                    tempMap[t]
                                if (items != null) {
                                    remaining.add(items)
                                }
                            }
                            // Cleared because the old positions no longer match the shortened
                            // list.
                            checkBoxMap.clear()
                            // Setting value needs the main thread, which the default dispatcher of
                            // viewModelScope provides.
                            _shareByMeList.value = remaining
                        } else {
                            val desc = response.body()?.desc
                            if (desc != null) {
                                showMessage(desc)
                            }
                            statusLive.value = "ERROR"
                        }
                    }
                } else {
                    // An HTTP failure reports the numeric code as text, for example "500".
                    statusLive.value = response.code().toString()
                }
            } else showMessage(message = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available))
        }
    }
}

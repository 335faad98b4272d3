/*
 * When the network is up, wraps the cached best-server hosts as ServerFinderResponse entries,
 * probes them with discoverFastServer and saves any server found as the region.
 */
package app.basevm.jobs

import app.common.CommonData
import app.common.discoverFastServer
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.ServerFinderResponse
import kotlinx.coroutines.launch

internal class FindBestServersCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        if (model.networkMonitor.isNetworkConnected()) {
            val bestServersList = CommonData.bestServersList()?.map {
                ServerFinderResponse(
                    it.host
                )
            }
            // With no cached servers, FindNearByServersCoroutine runs in a new coroutine on the
            // model's scope instead.
            if (bestServersList.isNullOrEmpty()) {
                model.coroutineScope.launch {
                    FindNearByServersCoroutine(model).invoke()
                }
            } else {
                val nearBy = discoverFastServer(ArrayList(bestServersList))
                // A null result leaves the saved region unchanged.
                if (nearBy != null) {
                    model.userRepoI.saveRegion(nearBy)
                }
            }
        }
    }
}

/*
 * Asks the user repository to refresh the token only while the network is connected, and otherwise
 * does nothing.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal class FindNearByServersCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        if (model.networkMonitor.isNetworkConnected()) {
            model.userRepoI.refreshToken()
        }
    }
}

/*
 * Sets the first-remote-syncing flag to false, and an Exception from that call is printed rather
 * than passed to the caller.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal class ResetTokenNullErrorCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        try {
            model.userRepoI.setFirstRemoteSyncing(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

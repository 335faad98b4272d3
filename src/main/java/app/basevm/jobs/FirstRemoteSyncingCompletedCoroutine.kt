/*
 * Records in the user repository that the first remote syncing has completed.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal class FirstRemoteSyncingCompletedCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        model.userRepoI.setFirstRemoteSyncingCompleted()
    }
}

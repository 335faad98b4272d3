/*
 * Overwrites the stored avatar URL with an empty string through the user repository.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal class ClearLocalDataSyncingCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        model.userRepoI.saveAvatarUrl("")
    }
}

/*
 * Clears the error logout state by passing false to logginOutForError on the user repository.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal class ClearErrorLogOutCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        model.userRepoI.logginOutForError(false)
    }
}

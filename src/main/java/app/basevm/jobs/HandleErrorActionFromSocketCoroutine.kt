/*
 * Passes cancelAll = false to the file upload manager's handleCancelAll, which is its only step.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal class HandleErrorActionFromSocketCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        model.fileUploadManagerI.handleCancelAll(cancelAll = false)
    }
}

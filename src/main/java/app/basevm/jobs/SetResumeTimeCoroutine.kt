/*
 * Stores the given resume time, in milliseconds, in the user repository.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

internal suspend fun setResumeTime(viewModel: BaseViewModel, resumeTimeInMills: Long) {
    viewModel.userRepoI.setResumeTime(resumeTimeInMills)
}

/*
 * Saves whether the back button is allowed and always turns photo sync off.
 */
package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

suspend fun saveAllowBackButton(viewModel: BaseViewModel, allow: Boolean) {
    viewModel.userRepoI.setAllowBackButton(allow)
    viewModel.userRepoI.setPhotoSyncEnabled(false)
}

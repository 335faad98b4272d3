package app.basevm.jobs

import com.evlanix.photos.android.base.viewmodel.BaseViewModel

suspend fun saveAllowBackButton(viewModel: BaseViewModel, allow: Boolean) {
    // Whatever allow is, photo sync is always turned off.
    viewModel.userRepository().setDarkModeEnabled(allow)
    viewModel.userRepository().setPhotoSyncEnabled(false)
}

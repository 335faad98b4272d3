package autoupload

import com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel

// Function to move the auto-upload dialog expiry one day ahead
suspend fun updateAutoUploadDialogExpiry(viewModel: EnableAutoUploadViewModel) {
    // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an Int.
    val newLimit = System.currentTimeMillis() + 24 * 60 * 60 * 1000
    viewModel.userRepository.saveStorageQuota(newLimit)
}

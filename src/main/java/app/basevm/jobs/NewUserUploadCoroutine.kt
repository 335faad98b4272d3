/*
 * Runs the first upload steps for an account, reading the onboarding and terms flags once each
 * from the user repository. Completion of the first remote sync is launched on the IO scope and is
 * not awaited before the initial upload starts.
 */
package app.basevm.jobs

import app.common.CommonData
import app.common.logFirebase
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

suspend fun BaseViewModel.uploadForNewUser() {
  val onBoardingDone = userRepoI.observeOnboardingDone().first()
  if (onBoardingDone == true) {
    val termsAccepted = userRepoI.observeTermsAccepted().first()
    // A null terms flag counts as not accepted.
    if (termsAccepted != true) {
      userRepoI.setNotificationsEnabled(false)
      userRepoI.setAutoLogin(false)
      showMessage(IDrivePhotosApp.appContext.getString(R.string.error_no_files_to_restore))
    }
  }
  if (!CommonData.isFirstRemoteSyncingCompleted) {
    ioScope.launch {
      FirstRemoteSyncingCompletedCoroutine(this@uploadForNewUser).invoke()
    }
    if (CommonData.isAutoUpload) {
      startInitialUploading()
      logFirebase("default_upload_by_launch", "success", "DefaultUploadByLaunch")
    }
  }
}

/*
 * Base activity that can send the user to a passcode screen when it resumes. onCreate mirrors the
 * view model's passcodeEnabled LiveData into passcodeRequired. onResume reads that flag, then the
 * user repository's photo and video sync flags and the stored resume time, and if they call for it
 * navigates to R.id.passcode_fragment. userRepo must be assigned before onBackPressed or onResume
 * runs.
 */
package app.base.ui

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.navOptions
import app.basevm.jobs.saveAllowBackButton
import app.basevm.jobs.setResumeTime
import app.common.fetchResumeTimeTask
import app.user.repository.UserRepository
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

abstract class BaseActivity<T : BaseViewModel> : AppCompatActivity() {
  abstract fun getViewModel(): T
  abstract fun prepareNavigation()
  abstract fun getNavHostId(): Int
  /**
   * Stays false until passcodeEnabled emits; a null value counts as false.
   */
  private var passcodeRequired: Boolean = false

  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var userRepo: UserRepository
  private val activityJob = Job()
  /**
   * onDestroy cancels this scope's child jobs.
   */
  private val scope = CoroutineScope(Dispatchers.Main + activityJob)

  override fun onBackPressed() {
    var videoSyncAllowed: Boolean? = false
    // Blocks the calling thread until the video sync flow gives its first value; first() throws if
    // the flow completes empty.
    runBlocking {
      videoSyncAllowed = userRepo.observeVideoSync().first()
    }
    // Only a true value swallows the back press; false or null falls through to the normal
    // handling.
    if (videoSyncAllowed != true) {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    getViewModel().passcodeEnabled.observe(
      this,
      Observer {
        passcodeRequired = it == true
      }
    )
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels each running child of activityJob; activityJob itself is left active.
    scope.coroutineContext[Job]?.children?.forEach {
      it.cancel()
    }
  }

  override fun onResume() {
    super.onResume()

    // Nothing happens on resume until passcodeEnabled has emitted true.
    if (passcodeRequired) {
      var notificationEnabled: Boolean? = false
      var videoSyncAllowed: Boolean? = false

      runBlocking {
        notificationEnabled = userRepo.observePhotoSync().first()
        // firstOrNull gives null if the flow completes with no value, which the check below treats
        // as off.
        videoSyncAllowed = userRepo.observeVideoSync().firstOrNull()
      }

      // Expired when the app is not in the started state and a second or more passed since the stored resume time
      val isExpired = ProcessLifecycleOwner.get().lifecycle.currentState != Lifecycle.State.STARTED &&
        SystemClock.elapsedRealtime() - runBlocking { fetchResumeTimeTask() } >= 1000

      // Back from the background (the flag the app sets when it stops), or video sync on, shows the passcode.
      if ((!isExpired && notificationEnabled == true) || videoSyncAllowed == true) {
        // Example: process state CREATED, now 5000 ms, stored 4500 ms gives 500 < 1000, so not
        // expired, and photo sync true shows the passcode; stored 3000 ms gives 2000, so expired,
        // and only video sync true shows it. If the process is STARTED it is never expired.
        val resumeTime = SystemClock.elapsedRealtime()
        // Launched, not awaited, so the new resume time is stored after this method goes on to
        // navigate.
        lifecycleScope.launch { setResumeTime(getViewModel(), resumeTime) }
        val navController = findNavController(getNavHostId())
        lifecycleScope.launch { saveAllowBackButton(getViewModel(), true) }
        val arguments = Bundle()
        arguments.putSerializable("categories", "")
        // Subclass hook, called just before navigating.
        prepareNavigation()
        navController.navigate(
          R.id.passcode_fragment,
          arguments,
          navOptions {
            // Keeps a second passcode destination from being pushed if one is already on top.
            launchSingleTop = true
          }
        )
      }
    }
  }
}

package app.base.ui

import kotlinx.coroutines.delay

class FragmentDelayedRefreshJob(private val fragment: BaseFragment) {
  suspend fun run() {
    // Waits 10 seconds (10000 ms) before resetting the token error.
    delay(10000L)
    fragment.getViewModel()?.resetTokenError()
  }
}

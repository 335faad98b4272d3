/*
 * Waits ten seconds, then runs ResetTokenNullErrorCoroutine on the fragment's view model, if any.
 */
package app.base.ui

import app.basevm.jobs.ResetTokenNullErrorCoroutine
import kotlinx.coroutines.delay

class FragmentDelayedRefreshJob(private val fragment: AuthenticatedFragment) {
  suspend fun run() {
    delay(10000L)
    fragment.getViewModel()?.let { ResetTokenNullErrorCoroutine(it).invoke() }
  }
}

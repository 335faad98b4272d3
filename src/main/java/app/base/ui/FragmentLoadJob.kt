/*
 * Runs AddRemoteDataToMediaInfoCoroutine, then ClearLocalDataSyncingCoroutine, on the fragment's
 * view model; each step is skipped when getViewModel returns null.
 */
package app.base.ui

import app.basevm.jobs.AddRemoteDataToMediaInfoCoroutine
import app.basevm.jobs.ClearLocalDataSyncingCoroutine

class FragmentLoadJob(private val fragment: AuthenticatedFragment) {
  suspend fun run() {
    fragment.getViewModel()?.let { AddRemoteDataToMediaInfoCoroutine(it).invoke() }
    fragment.getViewModel()?.let { ClearLocalDataSyncingCoroutine(it).invoke() }
  }
}

/*
 * Waits one second, then shows an indefinite snackbar with the token error text and an OK action
 * that only dismisses it, and logs that the message was shown.
 */
package com.evlanix.photos.android.user.ui

import app.logging.AppLogger
import com.google.android.material.snackbar.Snackbar
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import kotlinx.coroutines.delay

/** Shows the auth token error snackbar after a one second delay, used by LoginFragment. */
internal suspend fun LoginFragment.showLoginErrorSnackbar() {
    delay(1000L)
    val errorMessage = IDrivePhotosApp.appContext.getString(R.string.error_token_null_error)
    // With no view the snackbar is skipped, yet the log line still runs.
    view?.let {
        Snackbar.make(requireContext(), it, errorMessage, Snackbar.LENGTH_INDEFINITE)
            .setAction(IDrivePhotosApp.appContext.getString(R.string.ok)) { }
            .show()
    }
    AppLogger.instance.log("Auth Token Error | message shown")
}

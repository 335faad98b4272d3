package app.settings.dialogs

import android.view.View
import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog
import kotlinx.coroutines.delay

// Hides the error text after the given number of seconds.
internal suspend fun ChangePasswordDialog.hideErrorMessageAction(seconds: Long) {
    delay(seconds * 1000)
    binding.errorText.visibility = View.GONE
}

/*
 * Dispatches a click to one of several screen actions chosen by the integer id, casting the
 * untyped target to the screen that id expects; any other id runs the target as an optional
 * no-argument lambda. The change-password path hides the keyboard and checks the view model's
 * three password fields against the stored password and a pattern. It then either shows a timed
 * error or sends the request through the view model.
 */
package app.settings.dialogs

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.common.CommonData
import app.common.logFirebase
import app.extensions.ViewUtils
import app.settings.tasks.changePassword
import app.settings.ShowSignOutDialogLambda
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog
import com.evlanix.photos.android.settings.fragments.SettingsFragment
import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment
import com.evlanix.photos.android.user.data.model.ChangePasswordRequest
import kotlinx.coroutines.launch

// Click listener shared by several screens; [id] selects the action run on [targetGroup].
class ClickHandler(
    val targetGroup: Any?,
    val id: Int
) : View.OnClickListener {

    /**
     * These ids are plain codes, so pairing an id with a target of another type throws
     * ClassCastException at the matching cast in onClick.
     */
    companion object {
        private const val CHANGE_PASSWORD_DIALOG_NEGATIVE_BTN = 0
        private const val SETTINGS_FRAGMENT_SIGN_OUT_LABEL = 1
        private const val UPGRADE_BANNER_FRAGMENT_BACK_BTN = 2
    }

    override fun onClick(v: View) {
        when (id) {
            CHANGE_PASSWORD_DIALOG_NEGATIVE_BTN -> {
                val changePasswordDialog = targetGroup as ChangePasswordDialog
                changePasswordDialogNegativeButtonAction(changePasswordDialog, v)
            }
            SETTINGS_FRAGMENT_SIGN_OUT_LABEL -> {
                val settingsFragment = targetGroup as SettingsFragment
                settingsFragmentSignOutAction(settingsFragment)
            }
            UPGRADE_BANNER_FRAGMENT_BACK_BTN -> {
                val upgradeBannerFragment = targetGroup as UpgradeBannerFragment
                upgradeBannerFragmentBackAction(upgradeBannerFragment)
            }
            else -> {
                // Every id other than these three lands here, and a null target makes the click do
                // nothing.
                @Suppress("UNCHECKED_CAST")
                val action = targetGroup as (() -> Unit)?
                action?.invoke()
            }
        }
    }

    private fun changePasswordDialogNegativeButtonAction(dialog: ChangePasswordDialog, view: View) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and the keyboard is closed
        // through the old password field's window token.
        val systemService = dialog.binding.oldPasswordInput.context.getSystemService("input_method")
        (systemService as InputMethodManager)
            .hideSoftInputFromWindow(dialog.binding.oldPasswordInput.applicationWindowToken, 0)
        // Clears the last error before checking again.
        dialog.binding.errorText.visibility = View.GONE
        val model = dialog.viewModel
        val storedPassword = CommonData.dataSource?.password
        val currentPassword = model.mutableOldPassword.value
        val newPassword = model.mutableNewPassword.value
        val confirmPassword = model.mutableConfirmPassword.value
        // Checks run in order and the first failure wins: empty fields, wrong current password,
        // then pattern, length, reuse and confirmation. For example, a correct old password with a
        // new "abc" that fits the pattern gives the length error, since 3 is outside 6..20.
        val error: String? = if (currentPassword.isNullOrEmpty()) {
            IDrivePhotosApp.instance.getString(R.string.error_empty_current_password)
        } else if (newPassword.isNullOrEmpty()) {
            IDrivePhotosApp.instance.getString(R.string.error_empty_new_password)
        } else if (confirmPassword.isNullOrEmpty()) {
            IDrivePhotosApp.instance.getString(R.string.error_empty_confirm_password)
        } else if (currentPassword != storedPassword) {
            IDrivePhotosApp.instance.getString(R.string.error_mismatch_password)
        } else if (currentPassword == storedPassword && model.passwordPattern.matcher(newPassword).matches()) {
            if (newPassword.length !in 6..20) {
                IDrivePhotosApp.instance.getString(R.string.error_password_length)
            } else if (newPassword == currentPassword) {
                IDrivePhotosApp.instance.getString(R.string.error_current_password_match)
            } else if (newPassword != confirmPassword) {
                IDrivePhotosApp.instance.getString(R.string.error_signup_confirm_password_match)
            } else {
                // All checks passed, so the error is null. The request is built only when a data
                // source exists, and a null encrypted password becomes an empty string.
                model.mutableLoading.value = true
                val user = CommonData.dataSource
                if (user != null) {
                    val request = ChangePasswordRequest(
                        user.userName, currentPassword, newPassword,
                        user.encPassword ?: ""
                    )
                    model.changePassword(request, newPassword)
                }
                null
            }
        } else if (!model.passwordPattern.matcher(newPassword).matches()) {
            IDrivePhotosApp.instance.getString(R.string.valid_password_characters) +
                " A-Z,a-z, 0-9 and /~`!@#\$%^&*()-_+={}[]|;'<>,.?\""
        } else {
            null
        }
        // hideErrorMessageAction multiplies by 1000, so 8L hides the error after an 8000 ms delay
        // in the dialog's lifecycle scope.
        if (error != null) {
            dialog.binding.errorText.visibility = View.VISIBLE
            dialog.binding.errorText.text = error
            dialog.lifecycleScope.launch { dialog.hideErrorMessageAction(8L) }
        } else {
            // When there is no error, the clicked view is disabled, so it can't submit again.
            view.isEnabled = false
        }
    }

    private fun settingsFragmentSignOutAction(fragment: SettingsFragment) {
        // ViewUtils is brought into scope for the runWhenAttached extension, and the click is
        // logged after that call returns.
        with(ViewUtils) { fragment.runWhenAttached { ShowSignOutDialogLambda(fragment).invoke(it) } }
        logFirebase("sign_out_click", "success", "SignOutClickEvent")
    }

    private fun upgradeBannerFragmentBackAction(fragment: UpgradeBannerFragment) {
        // Goes up one level in the fragment's navigation graph.
        fragment.findNavController().navigateUp()
    }
}

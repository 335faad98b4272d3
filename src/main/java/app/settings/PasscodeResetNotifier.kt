/*
 * Closes the passcode screen by navigating up, then zeroes the fragment's passcode status and
 * hands that value to the view model's saveWrongPasscodeCount.
 */
package app.settings

import androidx.navigation.fragment.NavHostFragment
import com.evlanix.photos.android.settings.fragments.PasscodeFragment

class PasscodeResetNotifier(private val fragment: PasscodeFragment) {
    fun run() {
        NavHostFragment.findNavController(fragment).navigateUp()
        // Resets status to 0 like PasscodeRemovedNotifier, but shows no snackbar.
        fragment.passcodeStatus = 0
        fragment.passcodeViewModel.saveWrongPasscodeCount(fragment.passcodeStatus)
    }
}

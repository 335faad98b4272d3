/*
 * Reports a removed passcode. It shows a success snackbar in the activity's content view and
 * leaves the passcode screen.
 */
package app.settings

import androidx.navigation.fragment.NavHostFragment
import app.extensions.showSnackbarInView
import com.evlanix.photos.android.R
import com.evlanix.photos.android.settings.fragments.PasscodeFragment

class PasscodeRemovedNotifier(private val fragment: PasscodeFragment) {
    fun run() {
        fragment.showSnackbarInView(fragment.resources.getString(R.string.PASSCODE_REMOVED_SUCCESS), fragment.requireActivity().findViewById(android.R.id.content))
        NavHostFragment.findNavController(fragment).navigateUp()
        // Sets the fragment's status to zero and saves that same 0 as the wrong-passcode count.
        fragment.passcodeStatus = 0
        fragment.passcodeViewModel.saveWrongPasscodeCount(fragment.passcodeStatus)
    }
}

/*
 * Once a passcode change is done, leaves the passcode screen with navigateUp and shows a
 * confirmation snackbar anchored to the activity's content view.
 */
package app.settings

import androidx.navigation.fragment.NavHostFragment
import app.extensions.showSnackbarInView
import com.evlanix.photos.android.R
import com.evlanix.photos.android.settings.fragments.PasscodeFragment

class PasscodeChangedNotifier(private val fragment: PasscodeFragment) {
    fun run() {
        NavHostFragment.findNavController(fragment).navigateUp()
        fragment.showSnackbarInView(fragment.resources.getString(R.string.PASSCODE_CHANGED), fragment.requireActivity().findViewById(android.R.id.content))
    }
}

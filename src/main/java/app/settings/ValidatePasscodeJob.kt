/*
 * Saves the fragment's validated passcode as the stored key. It then leaves the screen and
 * confirms the change on the main thread.
 */
package app.settings

import com.evlanix.photos.android.settings.fragments.PasscodeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ValidatePasscodeJob(private val fragment: PasscodeFragment) {
    suspend operator fun invoke() {
        fragment.passcodeViewModel.savePasscodeKey(fragment.passcodeToValidate)
        withContext(Dispatchers.Main) {
            PasscodeChangedNotifier(fragment).run()
        }
    }
}

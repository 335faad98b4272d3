/*
 * Stores the fragment's pending passcode as the key and enables both the passcode-screen and
 * backup-on-charging flags. It then shows success on the main thread.
 */
package app.settings

import com.evlanix.photos.android.settings.fragments.PasscodeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPasscodeJob(private val fragment: PasscodeFragment) {
    suspend operator fun invoke() {
        val userRepository = fragment.userRepository
        fragment.passcodeViewModel.savePasscodeKey(fragment.passcodeToSet)
        userRepository.setPasscodeScreenEnabled(true)
        userRepository.setBackupOnCharging(true)

        // All writes above finish before navigation.
        withContext(Dispatchers.Main) {
            PasscodeSetNotifier(fragment).run()
        }
    }
}

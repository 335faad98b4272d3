/*
 * Turns off the passcode. It blanks the stored key and clears the passcode-screen flag and other
 * user settings, then hands off to the main thread for feedback and navigation.
 */
package app.settings

import com.evlanix.photos.android.settings.fragments.PasscodeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemovePasscodeJob(private val fragment: PasscodeFragment) {
    suspend operator fun invoke() {
        val userRepository = fragment.userRepository
        fragment.passcodeViewModel.savePasscodeKey("")
        userRepository.setPasscodeScreenEnabled(false)
        userRepository.saveLanguage("")
        userRepository.setBackupOnCharging(false)
        // The repository writes run in the caller's context, and only the notifier needs the main
        // thread.
        withContext(Dispatchers.Main) {
            PasscodeRemovedNotifier(fragment).run()
        }
    }
}

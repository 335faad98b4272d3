/*
 * Saves a language value taken from a string resource through the user repository. It then runs
 * PasscodeResetNotifier on the main dispatcher.
 */
package app.settings

import com.evlanix.photos.android.R
import com.evlanix.photos.android.settings.fragments.PasscodeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetPasscodeJob(private val fragment: PasscodeFragment) {
    suspend operator fun invoke() {
        val userRepository = fragment.userRepository
        userRepository.saveLanguage(fragment.getString(R.string.n))
        withContext(Dispatchers.Main) {
            PasscodeResetNotifier(fragment).run()
        }
    }
}

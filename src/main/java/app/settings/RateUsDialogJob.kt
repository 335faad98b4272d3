/*
 * Suspending entry point that moves to the main dispatcher before running OpenMarketTask, which
 * starts an activity and may show UI.
 */
package app.settings

import com.evlanix.photos.android.settings.fragments.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RateUsDialogJob(private val fragment: SettingsFragment) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            OpenMarketTask(fragment).run()
        }
    }
}

/*
 * Marks the rate prompt as shown, then opens this app's own store listing through a market URI. If
 * no installed app handles that intent, it shows a snackbar instead.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.common.rateDialogShownTask
import app.extensions.showSnackbar
import com.evlanix.photos.android.R
import com.evlanix.photos.android.settings.fragments.SettingsFragment
import kotlinx.coroutines.runBlocking

class OpenMarketTask(private val fragment: SettingsFragment) {
    fun run() {
        // runBlocking holds the calling thread until the suspending record finishes, so the record
        // is saved before any activity starts.
        runBlocking { rateDialogShownTask() }
        val uri = Uri.parse("market://details?id=" + fragment.requireContext().packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // startActivity throws ActivityNotFoundException when nothing resolves the market scheme,
        // and that case ends in a snackbar, not a crash.
        try {
            fragment.requireContext().startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            val message = fragment.getString(R.string.unable_to_launch_market)
            fragment.showSnackbar(message)
        }
    }
}

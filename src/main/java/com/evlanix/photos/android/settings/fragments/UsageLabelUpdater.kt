/*
 * Shows cloud usage in the fragment's remote sync label, reading the locale and the region once
 * each from the user repository; update must run in a coroutine, and it writes the view directly,
 * so it belongs on the main thread.
 */
package com.evlanix.photos.android.settings.fragments

import app.common.formatFileSize
import com.evlanix.photos.android.R
import kotlinx.coroutines.flow.first

class UsageLabelUpdater(
    private val usageCode: String?,
    private val fragment: SettingsFragment
) {

    suspend fun update() {

        val usage = usageCode

        // A null, empty or "R" usage shows a zero-size label and skips both repository reads.
        if (usage.isNullOrEmpty() || usage == "R")  {
            fragment.binding.remoteSyncText.text = fragment.getString(R.string.out_of_used, formatFileSize("0"))
            return
        }

        val locale = fragment.userRepo.observeLocale().first()
        var extra = ""

        val usageLabel = formatFileSize(usage)

        val region = fragment.userRepo.observeRegion().first()

        val planStorage = formatFileSize(region ?: "0")

        if (locale?.startsWith("2024", true) == true || locale?.startsWith("2025", true) == true) {
            extra = fragment.getString(R.string.of_text) + planStorage
        }

        fragment.binding.remoteSyncText.text = "$usageLabel$extra"
    }
}

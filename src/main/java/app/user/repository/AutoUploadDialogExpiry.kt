/*
 * Writes the held Long under the autoUploadDialogExpiry key of the given mutable preferences,
 * replacing any earlier value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class AutoUploadDialogExpiry(private val value: Long) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[PreferenceKeys.autoUploadDialogExpiry] = value
    }
}

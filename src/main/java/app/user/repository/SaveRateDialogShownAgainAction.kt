/*
 * Preferences edit transform that sets ratingDialogShownAgain to the given boolean, so the same
 * action can both set and clear the flag.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SaveRateDialogShownAgainAction(private val shown: Boolean) :
    suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.ratingDialogShownAgain] = shown
    }
}

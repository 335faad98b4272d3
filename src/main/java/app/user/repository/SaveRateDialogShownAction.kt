/*
 * Each invoke writes the shown flag given at construction to ratingDialogShown, replacing any
 * earlier value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SaveRateDialogShownAction(private val shown: Boolean) {
  operator fun invoke(prefs: MutablePreferences) {
    prefs[PreferenceKeys.ratingDialogShown] = shown
  }
}

/*
 * Stores the captured Boolean under the was-in-background key when invoked on mutable preferences,
 * overwriting any earlier value of that key.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SetWasInBackgroundAction(private val wasInBackground: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.wasInBackground] = wasInBackground
    }
}

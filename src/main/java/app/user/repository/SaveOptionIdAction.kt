/*
 * Stores the option id given at construction under PreferenceKeys.optionId in whatever mutable
 * preferences it receives.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SaveOptionIdAction(private val optionId: String) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) =
        mutablePreferences.set(PreferenceKeys.optionId, optionId)
}

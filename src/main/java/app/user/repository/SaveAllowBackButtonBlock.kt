/*
 * Suspend transform that writes the captured flag under the allow-back-button key of the given
 * preferences, replacing any earlier value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

internal class SaveAllowBackButtonBlock(
    private val allowBackButton: Boolean,
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(
        preferences: MutablePreferences,
    ) {
        preferences[PreferenceKeys.allowBackButton] = allowBackButton
    }
}

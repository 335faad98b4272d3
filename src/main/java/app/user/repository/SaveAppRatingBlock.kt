/*
 * Suspend transform that writes the captured rating under the app-rating key of the given
 * preferences, replacing any earlier rating.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

internal class SaveAppRatingBlock(
    private val appRating: Int,
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(
        preferences: MutablePreferences,
    ) {
        preferences[PreferenceKeys.appRating] = appRating
    }
}

/*
 * Writes the plan string held since construction to PreferenceKeys.userPlan, overwriting any
 * existing entry.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.MutablePreferences

class SavePlanAction(private val plan: String) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) =
        mutablePreferences.set(PreferenceKeys.userPlan, plan)
}

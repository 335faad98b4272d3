/*
 * Emits the freeTrialDaysLeft text of each snapshot, falling back to an empty string when unset,
 * so collectors never get null.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TrialDaysMapCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.freeTrialDaysLeft] ?: "")
    }
}

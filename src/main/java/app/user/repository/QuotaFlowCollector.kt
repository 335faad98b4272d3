/*
 * Passes each snapshot's userQuota value downstream unchanged; unlike the eTag and sync-flag
 * collectors it applies no default, so a missing key emits null.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class QuotaFlowCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Collect quota data
        val quota = value[PreferenceKeys.userQuota]
        collector.emit(quota)
    }
}

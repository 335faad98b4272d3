/*
 * Emits the isFirstLocalSyncing flag from each Preferences snapshot; an absent key yields false,
 * so an empty snapshot, such as the IOException fallback, reads as not syncing.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FirstLocalSyncFlowCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val quota = value[PreferenceKeys.isFirstLocalSyncing] ?: false
        collector.emit(quota)
    }
}

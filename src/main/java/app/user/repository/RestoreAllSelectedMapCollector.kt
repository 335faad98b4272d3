/*
 * Emits the isRestoreAllSelected flag for every snapshot, substituting false when it is unset, so
 * downstream never receives null from here.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RestoreAllSelectedMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.isRestoreAllSelected] ?: false)
    }
}

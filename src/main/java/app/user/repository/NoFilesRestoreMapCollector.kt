/*
 * Forwards the isNoFileToRestore entry of each preferences snapshot downstream, emitting null when
 * the key is absent rather than a default.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NoFilesRestoreMapCollector(
    private val collector: FlowCollector<Boolean?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.isNoFileToRestore])
    }
}

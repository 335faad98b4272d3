/*
 * Pulls the themePref entry from each Preferences snapshot and forwards it, or null when absent,
 * to the wrapped collector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class ThemePrefCollector(private val collector: FlowCollector<String?>): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.themePref])
    }
}

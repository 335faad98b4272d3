/*
 * Turns a stream of preferences into the isRestoreRunning flag. collect wraps the downstream
 * collector in a mapper, which reads that key from each upstream value and forwards it as a
 * Boolean.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsRestoreRunningFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(IsRestoreRunningFlowMapper(collector))
    }

    class IsRestoreRunningFlowMapper<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast throws ClassCastException if upstream emits anything other than
            // Preferences.
            val isRestoreRunning: Boolean = when (val prefs: Preferences = value as Preferences) {
                else -> prefs[PreferenceKeys.isRestoreRunning] ?: false
            }
            collector.emit(isRestoreRunning)
        }
    }
}

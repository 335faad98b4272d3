/*
 * Emits the stored resume time for each preferences snapshot, using 0L when the key is missing, so
 * unset and a stored zero look alike downstream.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class ResumeTimeCollector(private val collector: FlowCollector<Long>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val storedTime = value[PreferenceKeys.resumeTime]
        val resumeTime = storedTime ?: 0L
        collector.emit(resumeTime)
    }
}

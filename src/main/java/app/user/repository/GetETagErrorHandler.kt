/*
 * Recovers from an IOException during a preferences read by emitting one empty Preferences, which
 * ETagFlowCollector would turn into an empty eTag; any other throwable is rethrown unchanged.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

object GetETagErrorHandler : suspend (FlowCollector<Preferences>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Preferences>,
        error: Throwable
    ) {
        when (error) {
            is IOException -> collector.emit(emptyPreferences())
            else -> throw error
        }
    }
}

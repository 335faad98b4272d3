/*
 * Fallback for a failed preferences read: an IOException becomes one empty Preferences emission,
 * letting downstream mappers use their defaults, while any other throwable is rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

object RemoteSyncIoFallback : suspend (FlowCollector<Preferences>, Throwable) -> Unit {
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

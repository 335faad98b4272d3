/*
 * Handles a failure while reading preferences, in the shape of the action Flow.catch takes: an
 * IOException is replaced by one empty Preferences emission so collection continues with defaults,
 * and any other throwable is rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

object FirstLocalSyncErrorHandler : suspend (FlowCollector<Preferences>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Preferences>,
        throwable: Throwable
    ) {
        when (throwable) {
            is IOException -> collector.emit(emptyPreferences())
            else -> throw throwable
        }
    }
}

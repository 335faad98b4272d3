package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

/**
 * Shaped as a Flow.catch action: an IO failure continues the flow with one empty snapshot.
 */
class UploadAllStatusRecovery : suspend (FlowCollector<Preferences>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Preferences>, error: Throwable) {
        val isIO = error is IOException
        // Only read failures fall back to empty preferences; anything else is rethrown
        if (!isIO) {
            throw error
        }
        collector.emit(emptyPreferences())
    }
}

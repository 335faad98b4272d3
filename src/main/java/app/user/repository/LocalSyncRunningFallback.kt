package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

class LocalSyncRunningFallback {
    // Read failures from disk fall back to empty preferences; anything else is rethrown.
    suspend operator fun invoke(collector: FlowCollector<Preferences>, throwable: Throwable) {
        if (throwable is IOException) {
            // Emitting empty preferences keeps the flow running, and downstream every key then
            // reads as absent.
            collector.emit(emptyPreferences())
        } else {
            throw throwable
        }
    }
}

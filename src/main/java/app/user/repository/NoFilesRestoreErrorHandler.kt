package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

// Falls back to empty preferences when reading fails with an IOException; rethrows anything else.
class NoFilesRestoreErrorHandler {
    /**
     * Emitting empty preferences turns an IO read failure into an all-absent snapshot instead of
     * ending collection.
     */
    suspend operator fun invoke(
        out: FlowCollector<Preferences>,
        throwable: Throwable,
    ) =
        if (throwable is IOException) out.emit(emptyPreferences()) else throw throwable
}

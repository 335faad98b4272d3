package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

// Falls back to empty preferences when reading fails with an IOException; rethrows anything else.
class TrialDaysErrorHandler {
    /**
     * The empty snapshot carries no keys, so every mapped value falls back to its default or null.
     */
    suspend operator fun invoke(
        out: FlowCollector<Preferences>,
        throwable: Throwable,
    ) =
        if (throwable is IOException) out.emit(emptyPreferences()) else throw throwable
}

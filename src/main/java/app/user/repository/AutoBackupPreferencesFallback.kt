package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

// Substitutes empty preferences when reading fails with an I/O error; other errors are rethrown.
internal class AutoBackupPreferencesFallback : suspend (FlowCollector<Preferences>, Throwable) -> Unit {

    override suspend fun invoke(
        flowCollector: FlowCollector<Preferences>,
        cause: Throwable,
    ) {
        // An I/O error becomes one empty snapshot, so every key reads as unset instead of failing.
        if (cause is IOException) {
            flowCollector.emit(emptyPreferences())
        } else {
            // Anything else propagates unchanged.
            throw cause
        }
    }
}

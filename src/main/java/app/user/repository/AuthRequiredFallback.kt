package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

// Substitutes empty preferences when reading fails with an I/O error; other errors are rethrown.
internal class AuthRequiredFallback : suspend (FlowCollector<Preferences>, Throwable) -> Unit {

    override suspend fun invoke(
        flowCollector: FlowCollector<Preferences>,
        cause: Throwable,
    ) {
        // Empty preferences lack the auth-required key, so AuthRequiredFlow reads it as false
        // instead of surfacing the I/O error.
        if (cause is IOException) {
            flowCollector.emit(emptyPreferences())
        } else {
            throw cause
        }
    }
}

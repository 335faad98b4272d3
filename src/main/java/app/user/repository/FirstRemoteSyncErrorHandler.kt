/*
 * Turns an IOException in a preferences flow into a single empty Preferences emission, leaving
 * every key unset; any other throwable propagates unchanged.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

class FirstRemoteSyncErrorHandler {
    suspend fun FlowCollector<Preferences>.handle(e: Throwable) {
        if (e is IOException) {
            emit(emptyPreferences())
        } else {
            throw e
        }
    }
}

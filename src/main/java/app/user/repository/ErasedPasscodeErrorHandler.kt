/*
 * Recovers a preferences flow from read failures: an IOException becomes one empty Preferences
 * emission, so key lookups see null; other throwables are rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

class ErasedPasscodeErrorHandler {
    suspend fun FlowCollector<Preferences>.handle(e: Throwable) {
        if (e is IOException) {
            emit(emptyPreferences())
        } else {
            throw e
        }
    }
}

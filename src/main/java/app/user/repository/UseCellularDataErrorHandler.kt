/*
 * Recovers a preferences flow when reading fails: an IOException yields one empty Preferences, so
 * the cellular-data setting reads as unset; other errors are rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

class UseCellularDataErrorHandler {
    suspend fun FlowCollector<Preferences>.handle(e: Throwable) {
        if (e is IOException) {
            emit(emptyPreferences())
        } else {
            throw e
        }
    }
}

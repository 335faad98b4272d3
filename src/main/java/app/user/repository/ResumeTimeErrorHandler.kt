/*
 * Handles preferences read errors: an IOException is replaced by one empty Preferences emission,
 * so readers get null values; anything else is rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

class ResumeTimeErrorHandler {
    suspend fun FlowCollector<Preferences>.handle(e: Throwable) {
        if (e is IOException) {
            emit(emptyPreferences())
        } else {
            throw e
        }
    }
}

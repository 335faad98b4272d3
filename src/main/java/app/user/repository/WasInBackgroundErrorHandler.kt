/*
 * Recovers from a failed preference read by emitting an empty set, so collection continues; other
 * failures propagate unchanged.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

object WasInBackgroundErrorHandler {
  suspend fun handle(collector: FlowCollector<Preferences>, cause: Throwable) {
    when (cause) {
      is IOException -> collector.emit(emptyPreferences())
      else -> throw cause
    }
  }
}

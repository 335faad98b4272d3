/*
 * Swallows IOException from a Preferences flow by emitting empty Preferences instead, leaving
 * downstream mappers to apply defaults; other exceptions rethrow.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun FlowCollector<Preferences>.PlanErrorHandler(
  ex: Throwable,
) {
  if (ex is IOException) {
    emit(emptyPreferences())
  } else {
    throw ex
  }
}

/*
 * An IOException while reading preferences is replaced by one empty Preferences emission so the
 * flow continues; any other Throwable is rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun FlowCollector<Preferences>.PasscodeKeyErrorHandler(
  ex: Throwable,
) {
  if (ex is IOException) {
    emit(emptyPreferences())
  } else {
    throw ex
  }
}

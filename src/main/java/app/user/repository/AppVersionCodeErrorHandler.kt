/*
 * Keeps a Preferences flow alive after read failures: an IOException becomes one empty Preferences
 * emission, and any other Throwable is rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun FlowCollector<Preferences>.AppVersionCodeErrorHandler(
  ex: Throwable,
) {
  if (ex is IOException) {
    emit(emptyPreferences())
  } else {
    throw ex
  }
}

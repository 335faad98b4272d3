/*
 * Turns an IOException from a preferences read into a single empty Preferences emission, so
 * collectors see defaults; other errors propagate unchanged.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun FlowCollector<Preferences>.AutoUploadErrorHandler(
  ex: Throwable,
) {
  if (ex is IOException) {
    emit(emptyPreferences())
  } else {
    throw ex
  }
}

/*
 * Recovers from preference read failures by emitting empty Preferences for an IOException, so
 * readers fall back to defaults, and rethrowing everything else.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun FlowCollector<Preferences>.BestNearByServerErrorHandler(
  ex: Throwable,
) {
  if (ex is IOException) {
    emit(emptyPreferences())
  } else {
    throw ex
  }
}

/*
 * Exposes a Preferences flow as a flow of version codes by handing each upstream snapshot to
 * AppVersionCodeMapCollector for conversion.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
internal class AppVersionCodeFlow(
  private val upstream: Flow<Preferences>,
) : Flow<Int> {

  override suspend fun collect(collector: FlowCollector<Int>) {
    upstream.collect(AppVersionCodeMapCollector(collector))
  }
}

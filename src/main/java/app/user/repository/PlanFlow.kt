/*
 * Maps a Preferences flow to the user's plan string, delegating each emission to PlanMapCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
internal class PlanFlow(
  private val upstream: Flow<Preferences>,
) : Flow<String?> {

  override suspend fun collect(collector: FlowCollector<String?>) {
    upstream.collect(PlanMapCollector(collector))
  }
}

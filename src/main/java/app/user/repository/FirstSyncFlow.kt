/*
 * Presents a Preferences flow as a Boolean flow by wrapping the caller's collector in
 * FirstSyncMapCollector for each collection.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
internal class FirstSyncFlow(
  private val upstream: Flow<Preferences>,
) : Flow<Boolean> {

  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(FirstSyncMapCollector(collector))
  }
}

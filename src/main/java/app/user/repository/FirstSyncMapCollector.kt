/*
 * Forwards the stored first local-remote sync flag from each Preferences snapshot, emitting false
 * when the key is missing or preferences are empty.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
internal class FirstSyncMapCollector(
  private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    downstream.emit(value[PreferenceKeys.isFirstLocalRemoteSyncing] ?: false)
  }
}

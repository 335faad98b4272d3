/*
 * Converts each Preferences snapshot to the stored app version code and forwards it, so an empty
 * Preferences emits 0.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
internal class AppVersionCodeMapCollector(
  private val downstream: FlowCollector<Int>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    downstream.emit(value[PreferenceKeys.appVersionCode] ?: 0)
  }
}

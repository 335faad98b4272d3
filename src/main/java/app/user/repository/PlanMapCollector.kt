/*
 * Emits the stored user plan string per snapshot; unlike the collectors that apply defaults, a
 * missing key passes null downstream.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

@Suppress("NOTHING_TO_INLINE")
internal class PlanMapCollector(
  private val downstream: FlowCollector<String?>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    downstream.emit(value[PreferenceKeys.userPlan])
  }
}

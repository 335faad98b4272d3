/*
 * Each invoke stores the quota string given at construction under userQuota, replacing any earlier
 * value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SaveQuotaAction(private val quota: String) {
  operator fun invoke(prefs: MutablePreferences) {
    prefs[PreferenceKeys.userQuota] = quota
  }
}

/*
 * Stores the given server info string under the nearby-servers key, replacing any earlier value in
 * this MutablePreferences.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

@Suppress("NOTHING_TO_INLINE")
@JvmName("SaveBestNearByServerSuspend")
private suspend inline fun MutablePreferences.SaveBestNearByServerSuspend(
  serverInfo: String,
) {
  set(PreferenceKeys.nearbyServers, serverInfo)
}

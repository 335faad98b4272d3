/*
 * Sets the isRootedDeviceLogged preference to true in the mutable preferences passed to invoke.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

object RootedDeviceShownAction {
  operator fun invoke(prefs: MutablePreferences) {
    prefs[PreferenceKeys.isRootedDeviceLogged] = true
  }
}

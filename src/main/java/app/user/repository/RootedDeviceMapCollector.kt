/*
 * Passes the isRootedDeviceLogged value of each snapshot straight through; an unset key reaches
 * downstream as null, not false.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RootedDeviceMapCollector(
    private val collector: FlowCollector<Boolean?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.isRootedDeviceLogged])
    }
}

/*
 * Turns each Preferences snapshot into one Boolean for the wrapped collector by reading the
 * isPasscodeScreenEnabled entry.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class PasscodeEnabledCollector(private val collector: FlowCollector<Boolean>): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key, as in empty preferences, reads as false, so the collector never receives
        // null.
        val isPasscodeScreenEnabledFlow = value[PreferenceKeys.isPasscodeScreenEnabled] ?: false
        collector.emit(isPasscodeScreenEnabledFlow)
    }
}

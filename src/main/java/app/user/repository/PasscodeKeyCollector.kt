/*
 * Forwards the stored passcode from each preference snapshot to a downstream String collector.
 */
package app.user.repository

import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class PasscodeKeyCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<PreferenceStore> {
    override suspend fun emit(value: PreferenceStore) {
        val passcode = value[PreferenceKeys.passcodeKey]
        // With no stored passcode, the literal text "Not Found" is emitted instead of null.
        collector.emit(passcode ?: "Not Found")
    }
}

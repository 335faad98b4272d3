/*
 * Turns each preferences snapshot into the stored passcode-erase string and passes it downstream,
 * substituting the literal "Not Found" when the key is absent.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class ErasedPasscodeCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val dataString = value[PreferenceKeys.passcodeEraseData]
        collector.emit(dataString ?: "Not Found")
    }
}

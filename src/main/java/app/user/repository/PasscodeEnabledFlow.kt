/*
 * Exposes the preferences stream as a Boolean flow: each collect subscribes to the source and maps
 * every snapshot through PasscodeEnabledCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PasscodeEnabledFlow(private val dataStore: Flow<Preferences>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        dataStore.collect(PasscodeEnabledCollector(collector))
    }
}

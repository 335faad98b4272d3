/*
 * Turns a flow of preference snapshots into a flow of passcode strings by passing each collector
 * through PasscodeKeyCollector.
 */
package app.user.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class PasscodeKeyFlow(
    private val upstream: Flow<PreferenceStore>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PasscodeKeyCollector(collector))
    }
}

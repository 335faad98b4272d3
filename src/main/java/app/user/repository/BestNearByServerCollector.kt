/*
 * Sends the stored nearby-server string from each preference snapshot to a downstream collector.
 */
package app.user.repository

import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class BestNearByServerCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<PreferenceStore> {
    override suspend fun emit(value: PreferenceStore) {
        val server = value[PreferenceKeys.nearbyServers]
        // A missing entry is sent as an empty string, so downstream never gets null.
        collector.emit(server ?: "")
    }
}

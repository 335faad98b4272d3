package app.user.repository

import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector
import preferences.PreferenceStore

class BestNearByServerCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<PreferenceStore> {
    override suspend fun emit(value: PreferenceStore) {
        val server = value[PreferenceKeys.bestNearByServer]
        // An unset server is emitted as an empty string, never null.
        collector.emit(server ?: "")
    }
}

/*
 * Turns a preferences stream into a String? stream of the themePref entry, subscribing to the
 * source anew on each collect.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemePrefFlow(private val dataStore: Flow<Preferences>): Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        dataStore.collect(ThemePrefCollector(collector))
    }
}

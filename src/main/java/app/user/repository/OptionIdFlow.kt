/*
 * Exposes the option id string stored in preferences as a flow, emitting the raw value, or null
 * when the key is absent, for each upstream snapshot.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OptionIdFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {

    override suspend fun collect(
        collector: FlowCollector<String?>,
    ) {
        upstream.collect(
            OptionIdMapper(
                collector = collector,
            ),
        )
    }

    internal class OptionIdMapper<T>(
        private val collector: FlowCollector<String?>,
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            val preferences = value as Preferences
            // No default is applied here, unlike the Boolean and Long flows, so downstream code
            // must handle null.
            collector.emit(
                preferences[PreferenceKeys.optionId],
            )
        }
    }
}

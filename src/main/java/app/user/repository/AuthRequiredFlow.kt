/*
 * Maps each preferences snapshot from the upstream flow to the auth-required flag, emitting false
 * when the key is absent. Collecting wraps the downstream collector in a mapper, so values arrive
 * one for one and in upstream order.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AuthRequiredFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        upstream.collect(
            AuthRequiredMapper(
                collector = collector,
            ),
        )
    }

    internal class AuthRequiredMapper<T>(
        private val collector: FlowCollector<Boolean>,
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            val preferences = value as Preferences
            collector.emit(
                preferences[PreferenceKeys.authRequired] ?: false,
            )
        }
    }
}

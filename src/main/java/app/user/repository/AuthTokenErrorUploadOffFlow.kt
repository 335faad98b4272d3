/*
 * Maps each upstream preferences snapshot to the Boolean stored under
 * PreferenceKeys.authTokenErrorUploadOff, emitting one value per snapshot in upstream order.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AuthTokenErrorUploadOffFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        upstream.collect(
            AuthTokenErrorUploadOffMapper(
                collector = collector,
            ),
        )
    }

    internal class AuthTokenErrorUploadOffMapper<T>(
        private val collector: FlowCollector<Boolean>,
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            // Every upstream value must be Preferences; any other type fails this cast with a
            // ClassCastException.
            val preferences = value as Preferences
            // A missing key reads as false, so a fresh or empty store yields false.
            val status = preferences[PreferenceKeys.authTokenErrorUploadOff] ?: false
            collector.emit(status)
        }
    }
}

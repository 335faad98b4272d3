/*
 * Turns the upstream stream of preferences into a stream of the Long stored under the auto-upload
 * dialog expiry key, emitting one value per snapshot in order.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AutoUploadDialogExpiryFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Long> {

    override suspend fun collect(
        collector: FlowCollector<Long>,
    ) {
        upstream.collect(
            AutoUploadDialogExpiryMapper(
                collector = collector,
            ),
        )
    }

    internal class AutoUploadDialogExpiryMapper<T>(
        private val collector: FlowCollector<Long>,
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            val preferences = value as Preferences
            // An absent key yields 0, so a collector sees 0 both when nothing was saved and when 0
            // was saved explicitly.
            collector.emit(
                preferences[PreferenceKeys.autoUploadDialogExpiry] ?: 0,
            )
        }
    }
}

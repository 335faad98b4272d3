/*
 * Replaces an IOException from a preferences read with a single empty Preferences snapshot, so a
 * quota reader sees null instead of failing; every other throwable propagates unchanged.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

object GetQuotaErrorHandler : suspend (FlowCollector<Preferences>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Preferences>,
        throwable: Throwable
    ) {
        when (throwable) {
            is IOException -> collector.emit(emptyPreferences())
            else -> throw throwable
        }
    }
}

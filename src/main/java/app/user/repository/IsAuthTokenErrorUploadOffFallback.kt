/*
 * Turns an IOException from a preference flow into one empty snapshot, which gives downstream
 * readers defaults; it rethrows any other throwable.
 */
package app.user.repository

import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore
import java.io.IOException

suspend fun FlowCollector<PreferenceStore>.isAuthTokenErrorUploadOffFallback(e: Throwable) {
    if (e is IOException) emit(emptyPreferences())
    else throw e
}

/*
 * Handles a preference-flow error: an IOException emits one empty snapshot so readers see
 * defaults, and any other error is rethrown.
 */
package app.user.repository

import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore
import java.io.IOException

suspend fun FlowCollector<PreferenceStore>.getAutoUploadDialogExpiryFallback(e: Throwable) {
    if (e is IOException) emit(emptyPreferences())
    else throw e
}

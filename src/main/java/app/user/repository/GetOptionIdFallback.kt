/*
 * On an IOException it emits an empty preference snapshot so collection continues with defaults;
 * other errors propagate.
 */
package app.user.repository

import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferenceStore
import java.io.IOException

suspend fun FlowCollector<PreferenceStore>.getOptionIdFallback(e: Throwable) {
    if (e is IOException) emit(emptyPreferences())
    else throw e
}

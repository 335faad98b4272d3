package app.user.repository

import defaults.PreferenceStoreFactory
import kotlinx.coroutines.flow.FlowCollector
import preferences.PreferenceStore
import java.io.IOException

/**
 * An IOException turns into an empty store so defaults apply; other failures are rethrown.
 */
suspend fun FlowCollector<PreferenceStore>.isAuthTokenErrorUploadOffFallback(e: Throwable) {
    if (e is IOException) emit(PreferenceStoreFactory.empty())
    else throw e
}

package app.user.repository

import defaults.PreferenceStoreFactory
import kotlinx.coroutines.flow.FlowCollector
import preferences.PreferenceStore
import java.io.IOException

/**
 * An IOException becomes an empty store so readers use defaults; anything else is rethrown.
 */
suspend fun FlowCollector<PreferenceStore>.getOptionIdFallback(e: Throwable) {
    if (e is IOException) emit(PreferenceStoreFactory.empty())
    else throw e
}

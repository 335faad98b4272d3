package app.user.repository

import defaults.PreferenceStoreFactory
import kotlinx.coroutines.flow.FlowCollector
import preferences.PreferenceStore
import java.io.IOException

/**
 * An IOException yields an empty store so readers fall back to defaults; other errors propagate.
 */
suspend fun FlowCollector<PreferenceStore>.getAutoUploadDialogExpiryFallback(e: Throwable) {
    if (e is IOException) emit(PreferenceStoreFactory.empty())
    else throw e
}

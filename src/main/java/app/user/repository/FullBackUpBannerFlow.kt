package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows if full back up banner is shown to user or not.
 */
class FullBackUpBannerFlow(private val flow: Flow<Preferences>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Each collect subscribes upstream anew, and an unset banner key comes through as null.
        flow.collect(FullBackUpBannerCollector(collector))
    }
}

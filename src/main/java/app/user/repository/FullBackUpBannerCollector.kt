/*
 * Adapts a Preferences collector into a Boolean one: each emitted snapshot is reduced to the
 * full-backup-banner flag, or null when unset.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class FullBackUpBannerCollector(private val collector: FlowCollector<Boolean?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.isFullBackupBannerShown])
    }
}

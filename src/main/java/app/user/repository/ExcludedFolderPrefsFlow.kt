/*
 * Exposes the excluded-folder setting as a flow by routing each upstream preference snapshot
 * through ExcludedFolderPrefsCollector; it emits null until a selection is saved.
 */
package app.user.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.AlbumSelection
import androidx.datastore.preferences.core.Preferences as PreferenceStore

class ExcludedFolderPrefsFlow(
    private val upstream: Flow<PreferenceStore>
) : Flow<AlbumSelection?> {
    override suspend fun collect(collector: FlowCollector<AlbumSelection?>) {
        upstream.collect(ExcludedFolderPrefsCollector(collector))
    }
}

/*
 * Maps a Preferences flow to the saved auto-upload AlbumSelection, or null when none is stored, by
 * routing every upstream emission through AutoUploadFolderMapCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.AlbumSelection

@Suppress("NOTHING_TO_INLINE")
internal class AutoUploadFolderFlow(
  private val upstream: Flow<Preferences>,
) : Flow<AlbumSelection?> {

  override suspend fun collect(collector: FlowCollector<AlbumSelection?>) {
    return upstream.collect(AutoUploadFolderMapCollector(collector))
  }
}

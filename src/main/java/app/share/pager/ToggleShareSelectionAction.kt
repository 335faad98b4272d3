package app.share.pager

import app.media.MediaInfo
import kotlinx.coroutines.CoroutineScope

/**
 * A tap on a share item puts it into the selection or takes it out, then redraws that item.
 */
class ToggleShareSelectionAction(
    private val selectedMedia: () -> List<MediaInfo>,
    private val media: MediaInfo,
    private val updateItem: (Int, Int) -> Unit,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val selection = selectedMedia() as MutableList<MediaInfo>
        if (!selection.remove(media)) {
            selection.add(media)
        }
        updateItem(position, position)
    }
}

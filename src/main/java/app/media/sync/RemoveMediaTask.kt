package app.media.sync

import android.net.Uri
import app.media.dao.MediaInfoDao
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Run when a shared uri is no longer on the device: resets or deletes its cached MediaInfo.
 */
class RemoveMediaTask(
    private val mediaDao: MediaInfoDao,
    private val uri: Uri,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AndroidMediaHelper.resetCachedItem(mediaDao, uri)
}

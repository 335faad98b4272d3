package app.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

/**
 * Reads the recording location of a video, for the location sync.
 */
object VideoLocationUtils {
    /** Returns [latitude, longitude] from the video's ISO 6709 location ("+37.42-122.08/"), or [0f, 0f]. */
    fun getLatLong(context: Context, uri: Uri): FloatArray {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            val location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
                ?: return floatArrayOf(0f, 0f)
            val match = Regex("([+-][0-9.]+)([+-][0-9.]+)").find(location) ?: return floatArrayOf(0f, 0f)
            return floatArrayOf(match.groupValues[1].toFloat(), match.groupValues[2].toFloat())
        } finally {
            retriever.release()
        }
    }
}

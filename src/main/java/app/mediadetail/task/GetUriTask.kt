/*
 * Parses a path string into a Uri and hands it to the callback, or hands it null when the path is
 * null.
 */
package app.mediadetail.task

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetUriTask(
    private val path: String?,
    private val onResult: (Uri?) -> Unit,
) {
    suspend fun run() {
        // The null result is delivered on the caller's dispatcher, not on Main.
        if (path == null) {
            onResult(null)
        } else {
            val uri = Uri.parse(path)
            // The result is delivered on the main thread
            withContext(Dispatchers.Main) {
                onResult(uri)
            }
        }
    }
}

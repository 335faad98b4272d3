package download

import downloadsource.DownloadLocalSource
import java.util.concurrent.ConcurrentHashMap

/**
 * Progress listeners of the running restore downloads, by the file's server path (the request's
 * tag); DownloadProgressInterceptor reports the bytes read to them.
 */
class DownloadProgressHandler(val dataSource: DownloadLocalSource) {

    fun interface ProgressListener {
        fun onProgress(progress: Int)
    }

    val callbacks: MutableMap<String, ProgressListener> = ConcurrentHashMap()
}

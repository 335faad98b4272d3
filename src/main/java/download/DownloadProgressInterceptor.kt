/*
 * Wraps each tagged response body so that every read adds to a running byte count and reports the
 * percentage to the listener registered under that tag.
 */
package download

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps each restore download's body so that the listener registered for the request's tag (the
 * file's server path) hears the percentage read.
 */
class DownloadProgressInterceptor(private val handler: DownloadProgressHandler) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Requests without a String tag, and responses without a body, pass through unchanged.
        val key = chain.request().tag(String::class.java) ?: return response
        val body = response.body ?: return response
        return response.newBuilder().body(ProgressBody(body, key)).build()
    }

    private inner class ProgressBody(private val body: ResponseBody, private val key: String) : ResponseBody() {
        /**
         * The wrapped source is created once per body, so the byte count carries across all reads.
         */
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var read = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val count = super.read(sink, byteCount)
                    if (count > 0) read += count
                    val total = body.contentLength()
                    // An unknown length (-1) reports nothing; after 2,500 of 10,000 bytes the
                    // listener hears 25. The listener is looked up on each read, so one added
                    // mid-download hears later reads.
                    if (total > 0) handler.callbacks[key]?.onProgress((read * 100 / total).toInt())
                    return count
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }
}

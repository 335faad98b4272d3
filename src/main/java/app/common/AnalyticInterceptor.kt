package app.common

import app.logging.AppLogger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Records each call that the server refuses (an HTTP error code) as an analytic request in the
 * app's log; the response itself is handed on unchanged.
 */
class AnalyticInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!response.isSuccessful) {
            AppLogger.instance.log("Analytic " + AnalyticRequest(true, request.url.encodedPath, "HTTP " + response.code))
        }
        return response
    }
}

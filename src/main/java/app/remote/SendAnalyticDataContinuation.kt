package app.remote

import app.common.AnalyticRequest
import app.logging.AppLogger
import kotlinx.coroutines.CoroutineScope

/**
 * Records one milestone of a remote call (saveSession's message, the call's path, whether it is an
 * error) in the app's log; no analytics service is reachable from here.
 */
class SendAnalyticDataContinuation(
    private val error: Boolean,
    private val url: String?,
    private val message: String,
    private val source: RemoteDataSource
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppLogger.instance.log("Analytic Milestone " + AnalyticRequest(error, url ?: "", message))
    }
}

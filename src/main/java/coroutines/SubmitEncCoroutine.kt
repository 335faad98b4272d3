/*
 * Runs the dedup device check for the request. A successful answer with a body goes out as status
 * 1 on dedupLiveData; anything else posts the fixed error.
 */
package coroutines

import app.common.Resource
import app.common.ValueHolder
import com.evlanix.photos.android.user.data.model.EncValidationRequest
import com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** After the key is accepted, asks for the account's dedup devices; the answer goes to the dedup result. */
class SubmitEncCoroutine(
    private val viewModel: ValidateEncViewModel,
    private val request: EncValidationRequest?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null request skips the call and falls through to the error branch.
        val response = request?.let { viewModel.remoteDataSource.checkDedupDevice(it) }
        val body = response?.body()
        if (response != null && response.isSuccessful && body != null) {
            viewModel.dedupLiveData.postValue(ValueHolder(Resource(1, body, null)))
        } else {
            viewModel.postError("ENCRYPTION VALIDATION FAILED")
        }
        // Loading is cleared after either branch.
        viewModel.postLoading(false, false)
    }
}

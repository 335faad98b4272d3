package app.user.auth2

import app.common.Resource
import app.common.ValueHolder
import com.evlanix.photos.android.user.data.model.EncValidationRequest
import com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Checks the private encryption key with the server: SUCCESS posts the answer, any other answer
 * posts its message as the error (the view model words the known ones).
 */
class SubmitValidateEnc(
    private val viewModel: ValidateEncViewModel,
    private val request: EncValidationRequest?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = request?.let { viewModel.remoteDataSource.validateEncryptionKey(it) }
        val body = response?.body()
        if (body?.message == "SUCCESS") {
            viewModel.resultLiveData.postValue(ValueHolder(Resource(1, body, null)))
        } else {
            viewModel.postError(body?.message ?: body?.desc ?: "ENCRYPTION VALIDATION FAILED")
        }
        viewModel.postLoading(false, false)
    }
}

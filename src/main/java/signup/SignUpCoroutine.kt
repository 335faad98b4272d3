/*
 * Sends the request through loginSecure, posts either the answer or an error message, then clears
 * the loading flags.
 */
package signup

import app.common.Resource
import app.common.ValueHolder
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Creates the account with the server; SUCCESS posts the signed-in answer, anything else its description. */
class SignUpCoroutine(
    private val viewModel: SignUpViewModel,
    private val request: LoginRequest,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = viewModel.remoteDataSource.loginSecure(request)
        val body = response.body()
        // Both HTTP success and res "SUCCESS" are needed, so a 200 reply with res "FAIL" takes the
        // else branch.
        if (response.isSuccessful && body?.res == "SUCCESS") {
            viewModel.resultLiveData.postValue(ValueHolder(Resource(1, body, null)))
        } else {
            // Falls back to the string resource when the body or its desc is null.
            viewModel.postError(body?.desc ?: IDrivePhotosApp.appContext.getString(R.string.error_token_null_error))
        }
        // Runs after both branches, so loading ends on success and on failure alike.
        viewModel.postLoading(false, false)
    }
}

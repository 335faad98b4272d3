package app.user.auth2

import app.common.Resource
import app.common.ValueHolder
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Asks the server to send the password of the account with this email. SUCCESS posts the response
 * (its description is the message the success dialog shows); anything else posts the description as
 * the error.
 */
class ForgotPasswordSubmitContinuation(
    private val viewModel: ForgotPasswordViewModel,
    private val email: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!viewModel.networkMonitor.isNetworkConnected()) {
            ForgotPasswordViewModel.postError(viewModel,
                IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available))
            return
        }
        ForgotPasswordViewModel.postLoading(viewModel, true, true)
        val response = viewModel.remoteDataSource.forgotPassword(email.trim())
        val body = response.body()
        if (response.isSuccessful && body?.res == "SUCCESS") {
            viewModel.resultLiveData.postValue(ValueHolder(Resource(1, body, null)))
        } else {
            ForgotPasswordViewModel.postError(viewModel,
                body?.desc ?: IDrivePhotosApp.appContext.getString(R.string.error_invalid_email))
        }
        ForgotPasswordViewModel.postLoading(viewModel, false, false)
    }
}

/*
 * Sends the typed two-factor code through the view model's remote data source. A SUCCESS body goes
 * to loginResult as a Resource of kind 1; otherwise an error message is posted. Loading is
 * switched off after either branch.
 */
package app.user.auth2

import app.common.Resource
import app.common.ValueHolder
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.user.data.model.TwoFARequest
import com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Sends the code the user typed; a refused code posts the server's description as the error. */
class VerifyOtpCoroutine(
    private val viewModel: TwoFactorAuthViewModel,
    private val request: TwoFARequest?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null request skips the call, leaving response and body null, so the else branch posts
        // the fallback message.
        val response = request?.let { viewModel.remoteDataSource.verifyTwoFactor(it) }
        val body = response?.body()
        if (response != null && response.isSuccessful && body?.res == "SUCCESS") {
            viewModel.loginResult.postValue(ValueHolder(Resource(1, body, null)))
        } else {
            // The localized OTP-length string is used when there is no body or the body has no
            // desc.
            viewModel.postError(body?.desc ?: IDrivePhotosApp.appContext.getString(R.string.error_otp_length))
        }
        viewModel.setLoadingState(false, false)
    }
}

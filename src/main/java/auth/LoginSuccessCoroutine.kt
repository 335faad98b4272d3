package auth

import com.evlanix.photos.android.user.viewmodels.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Ends the sign-in attempt that the auth token error stopped: loading is switched off. */
class LoginSuccessCoroutine(private val viewModel: LoginViewModel, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel._loadingDataLoading.value = false
        viewModel._loadingDataLive.value = false
    }
}

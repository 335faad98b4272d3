package signupjobs

import com.evlanix.photos.android.user.viewmodels.SignUpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Stores the session of the account just created, so the app starts signed in to it. */
class PostSignUpJob(private val viewModel: SignUpViewModel, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.resultLiveData.value?.value?.data?.let { viewModel.userRepo.saveLoginResponse(it) }
    }
}

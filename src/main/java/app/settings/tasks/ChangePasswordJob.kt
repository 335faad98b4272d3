package app.settings.tasks

import androidx.lifecycle.viewModelScope
import app.common.CommonData
import com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel
import com.evlanix.photos.android.user.data.model.ChangePasswordRequest
import kotlinx.coroutines.launch

/**
 * Sends the change to the server, which checks the old password. On SUCCESS the stored password
 * becomes the new one; otherwise the server's description is the error shown.
 */
fun ChangePasswordViewModel.changePassword(request: ChangePasswordRequest, newPassword: String) {
    viewModelScope.launch {
        val response = runCatching { remoteDataSource.changePassword(request) }.getOrNull()
        val body = response?.body()
        if (body != null && body.result.equals("SUCCESS", true)) {
            CommonData.dataSource?.let {
                it.password = newPassword
                accountStore.saveSecureAuthInfo(it)
            }
            mutableSuccess.value = true
        } else {
            mutableNetworkError.value = response == null
            mutableError.value = body?.description
            mutableFailure.value = true
        }
        mutableLoading.value = false
    }
}

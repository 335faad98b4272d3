package app.settings.tasks

import app.common.CommonData
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel
import com.evlanix.photos.android.user.data.model.QuotaRequest

/**
 * Asks the server for the desktop token of the upgrade page ("SUCCESS:<token>"); the settings
 * screen opens the page once the token arrives.
 */
suspend fun fetchToken(viewModel: SettingsViewModel) {
    val authInfo = CommonData.dataSource ?: return
    val response = viewModel.settingsStore.getQuota(QuotaRequest(authInfo.userName, authInfo.password, authInfo.encPassword))
    val body = response.body()?.string() ?: return
    if (body.substringBefore(":") == "SUCCESS") {
        viewModel.tokenLiveData.postValue(body.substringAfter(":"))
    }
}

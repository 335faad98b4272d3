package app.settings.tasks

import androidx.lifecycle.viewModelScope
import app.common.Resource
import com.evlanix.photos.android.user.data.model.remote.help.HelpResponse
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * Loads the help questions and answers into helpResponse: SUCCESS (1) with the list, or ERROR (2)
 * with the reason when the server cannot be read.
 */
fun SettingsViewModel.fetchHelp() {
    viewModelScope.launch {
        val response = runCatching { settingsStore.getHelp() }
        val body = response.getOrNull()?.body()
        helpResponse.value = if (body != null) Resource<HelpResponse>(1, body, null)
            else Resource<HelpResponse>(2, null, response.exceptionOrNull()?.message ?: response.getOrNull()?.message())
    }
}

/*
 * Saves the chosen theme, then applies it app-wide through AppCompatDelegate.
 */
package com.evlanix.photos.android.settings.viewmodels

import androidx.appcompat.app.AppCompatDelegate
import app.user.repository.UserRepository
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import imageloader.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThemeViewModel(
    networkMonitor: NetworkMonitor,
    val userRepo: UserRepository
) : BaseViewModel(networkMonitor) {

    fun changeTheme(theme: ThemeMode) {
        // A new standalone IO scope is used instead of the view model's scope, so the change still
        // completes if the view model is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            userRepo.saveThemeMode(theme)
            delay(250)
            // setDefaultNightMode runs on the main thread after the save and may recreate the
            // running activities.
            withContext(Dispatchers.Main) {
                when (theme) {
                    ThemeMode.MODE_LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    ThemeMode.MODE_DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    ThemeMode.MODE_DEFAULT -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    )
                }
            }
        }
    }

}

/*
 * Stores passcode state in the background. Saving a passcode writes it through the secure auth
 * repository and resets the wrong-attempt count to zero; saveWrongPasscodeCount stores a given
 * count.
 */
package com.evlanix.photos.android.settings.viewmodels

import app.keystore.AuthInfoRepository
import app.logging.AppLogger
import app.user.repository.UserRepository
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import kotlinx.coroutines.launch

class PasscodeViewModel(
    networkMonitor: NetworkMonitor,
    val userRepo: UserRepository,
    val secureAuthRepo: AuthInfoRepository
) : BaseViewModel(networkMonitor) {

    fun savePasscodeKey(passcode: String) {
        coroutineScope.launch {
            secureAuthRepo.setUserName(passcode)
            userRepo.setWrongPasscodeCount(0)
        }
    }

    fun saveWrongPasscodeCount(count: Int) {
        coroutineScope.launch {
            userRepo.setWrongPasscodeCount(count)
        }.also {
            // The log runs as soon as the launch is scheduled, before the count is actually saved.
            AppLogger.instance.log("OnPause: [saving Passcode val $count]")
        }
    }

}

package com.evlanix.photos.android

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import app.common.CommonData
import app.common.acquireWakeLocks
import app.common.releaseWakeLocks
import app.di.InjectableApplication
import app.keystore.AuthInfoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.remote.RemoteDataSource
import downloadsource.DownloadLocalSource
import imageloader.ThemeMode
import app.media.sync.MediaSyncScheduler
import photos.upload.store.UploadRepository
import app.user.repository.UserRepository
import workers.MapWorkerFactory
import javax.inject.Inject

class IDrivePhotosApp : InjectableApplication(), Configuration.Provider, DefaultLifecycleObserver {

    @Inject
    lateinit var workerFactory: MapWorkerFactory

    @Inject
    lateinit var preferences: UploadRepository

    @Inject
    lateinit var remoteDataSource: RemoteDataSource

    @Inject
    lateinit var sessionStore: DownloadLocalSource

    @Inject
    lateinit var userRepo: UserRepository

    @Inject
    lateinit var configRepo: AuthInfoRepository

    @Inject
    lateinit var networkMonitor: NetworkMonitor


    companion object {
        @JvmStatic
        lateinit var appContext: Context  // Shared application context available statically

        @JvmStatic
        lateinit var instance: IDrivePhotosApp // The running application, set with appContext
        lateinit var analytics: FirebaseAnalytics // Firebase analytics

    }

    /**
     * WorkManager reads this on demand, so workerFactory must already be injected at that point.
     * Its JobScheduler ids leave out 1, the new-media observer's job (NewMediaFetcher), which a
     * work's job of the same id would replace.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).setJobSchedulerJobIdRange(2, Int.MAX_VALUE).build()



    override fun onCreate() {
        // Reading appContext or analytics before onCreate sets them throws
        // UninitializedPropertyAccessException.
        appContext = applicationContext // Shared application context available statically.
        instance = this
        // Injection runs here, after appContext and instance are set: the providers log and read them.
        super<InjectableApplication>.onCreate()

        CoroutineScope(Dispatchers.Default).launch {
            // acquire wakelock
            if (CommonData.hasUploadData() || CommonData.hasDataToRestore()) {
                acquireWakeLocks()
            }
        }


        // Registering on the process lifecycle makes onResume and onStop fire when the whole app
        // enters the foreground or background, not per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)


        CoroutineScope(Dispatchers.Default).launch {
            // first() reads one value, so later theme changes are not applied here.
            val theme = userRepo.observeThemeMode().first() ?: ThemeMode.MODE_DEFAULT
            // setDefaultNightMode must run on the main thread because it can recreate running
            // activities.
            withContext(Dispatchers.Main) {
                when (theme) {
                    ThemeMode.MODE_LIGHT -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO
                    )

                    ThemeMode.MODE_DARK -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES
                    )

                    ThemeMode.MODE_DEFAULT -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    )
                }

            }
        }


        // this network connection callback will be registered every time app is started
        networkMonitor.startNetworkCallback()

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this)

    }

    override fun onResume(owner: LifecycleOwner) {
        MediaSyncScheduler.ensureNewMediaObserver()

        CoroutineScope(Dispatchers.Default).launch {
            remoteDataSource.getServerTime()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        CoroutineScope(Dispatchers.Default).launch {
            // Runs on every move to the background, setting photo sync back to enabled.
            userRepo.setPhotoSyncEnabled(true)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        CoroutineScope(Dispatchers.Default).launch {
            // Returns early only when both upload and restore data exist; if just one is pending,
            // the callback is stopped and wake locks are released. Android does not call
            // onTerminate on production devices.
            if (CommonData.hasUploadData() && CommonData.hasDataToRestore()) {
                return@launch
            }

            networkMonitor.stopNetworkCallback()

            releaseWakeLocks()
        }
    }
}

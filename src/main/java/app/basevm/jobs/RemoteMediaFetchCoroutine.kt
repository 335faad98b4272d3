package app.basevm.jobs

import app.common.CommonData
import app.logging.AppLogger
import app.media.sync.MediaSyncScheduler
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.media.data.model.remoteDataSourceI.RemoteMedia
import com.evlanix.photos.android.media.data.model.remoteDataSourceI.RemoteMediaRequest
import com.evlanix.photos.android.media.data.model.remoteDataSourceI.RemoteMediaResponse
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fetches the remote media list and replaces the local media cache with it. Without a network
 * connection it shows an error; without a login response or data source it returns silently.
 */
suspend fun BaseViewModel.fetchRemoteMedia() {
  if (!networkMonitor.isNetworkConnected()) {
    showMessage(
      IDrivePhotosApp.appContext.getString(
        R.string.internet_connection_not_available
      )
    )
    return
  }
  val loginResponse = CommonData.loginResponse ?: return
  val dataSource = CommonData.dataSource ?: return
  // Captured before the suspending request so the result can be dropped if the user has changed by
  // the time it returns.
  val name = dataSource.userName
  // Set to "true" before the request. The failure, "NO CHANGES" and empty-list paths below reset
  // it to "".
  userRepoI.saveDeviceName("true")
  val data = RemoteMediaRequest(
    evsServer  = loginResponse.servername,
    deviceId   = loginResponse.dedupDevices?.device_id,
    encryptPwd = dataSource.encPassword ?: "",
    confUser   = dataSource.userName,
    confPass   = dataSource.password,
    locale     = ""
  )
  // The start time is taken before the network call, so the logged duration covers the request as
  // well as the caching.
  val modelStartTime = System.currentTimeMillis()
  val response = photosApi.getRemoteMedia(data)
  if (!response.c()) {
    AppLogger.getInstance().log("getRemoteData failed $response")
    userRepoI.saveDeviceName("")
    userRepoI.clearPreferences()
    return
  }
  val body: RemoteMediaResponse? = response.b
  // A null body, or any message other than "SUCCESS", is handled as a failure.
  if (body?.message != "SUCCESS") {
    userRepoI.saveDeviceName("")
    userRepoI.clearPreferences()
    body?.desc?.let {
      setDescription(it)
      photosApi.saveSession(it, "/sc/evs/browseFolder", true)
    }
    return
  }
  AppLogger.getInstance().log("remote files fetched")
  response.a.H.e("e-tag")?.let {
    userRepoI.saveSessionId(it)
  }
  // "NO CHANGES" leaves the cached media untouched and only completes the fetch.
  if (body.desc == "NO CHANGES") {
    userRepoI.saveDeviceName("")
    userRepoI.clearPreferences()
    AppLogger.getInstance().log("getRemoteData browseFolder api -- NO CHANGES")
    completeFetch()
    return
  }
  val contents = body.contents ?: return
  // An empty server list marks the stored login response as empty. The new-user upload is launched
  // without waiting for it.
  if (contents.isEmpty()) {
    userRepoI.saveDeviceName("")
    userRepoI.clearPreferences()
    CommonData.loginResponse?.let { loginModel ->
      loginModel.setEmpty(true)
      userRepoI.saveLoginResponse(loginModel)
    }
    mainScope.launch {
      uploadForNewUser()
    }
    AppLogger.getInstance().log("getRemoteData browseFolder api -- empty list")
    return
  }
  val remoteCount = contents.size
  photosApi.saveSession(
    "$remoteCount ${IDrivePhotosApp.appContext.getString(R.string.files_saved_in_server)}",
    "/sc/evs/browseFolder",
    false
  )
  AppLogger.getInstance().log("remote files size-> $remoteCount")
  // Drop the result if the signed-in user changed while fetching
  val currentSource = CommonData.dataSource ?: return
  if (name != currentSource.userName) return
  val remoteMedia = ArrayList<RemoteMedia>(contents.size)
  contents.forEach { remote ->
    remoteMedia.add(
      RemoteMedia(
        id         = remote.id,
        name       = remote.name       ?: "",
        size       = remote.size,
        location   = remote.location,
        captureDate = remote.captureDate,
        saveTime   = remote.saveTime,
        chk        = remote.chk,
        thumbExists = remote.thumbExists,
        deviceID   = remote.deviceID,
        os         = remote.os,
        uniqueID   = remote.uniqueID,
        attribStar = remote.attribStar,
        path       = remote.path,
        lmd        = remote.lmd,
        mediaId    = dm.o_2.z0(remote.chk.toString(), "_")
      )
    )
  }
  AppLogger.getInstance().log("remote files mapping done.. size-> ${remoteMedia.size}")
  mediaRepository.replaceAll(remoteMedia)
  refreshList()
  // After the replace, an empty repository falls back to adding all remote media instead of
  // reporting the cache as complete.
  if (mediaRepository.count() > 0) {
    notifyCacheComplete()
  } else {
    mainScope.launch {
      addAllRemoteMedia()
    }
  }
  val modelEndTime = System.currentTimeMillis()
  // For example, 2500 ms gives diffSeconds 2, because toSeconds truncates.
  val diffSeconds  = TimeUnit.MILLISECONDS.toSeconds(modelEndTime - modelStartTime)
  val diffMillis   = modelEndTime - modelStartTime
  AppLogger.getInstance().log(
    "Duration for caching $remoteCount remote files - $diffSeconds sec / $diffMillis MilliSec"
  )
  delay(200)
  MediaSyncScheduler.enqueueAddressSync()
}

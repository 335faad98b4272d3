/*
 * Fetches the user's remote media list from the server, caches it in the local data source and
 * merges it with local media or adds all of it. RemoteMediaFetchCoroutine runs fetchRemoteMedia on
 * the IO dispatcher. A stored ETag is sent with the request, and a returned e-tag header is saved.
 * An empty list hands off to uploadForNewUser, and a saved list ends with an address sync being
 * enqueued.
 */
package app.basevm.jobs

import app.common.CommonData
import app.logging.AppLogger
import app.media.sync.MediaSyncScheduler
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.media.data.model.remote.RemoteMedia
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaRequest
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaResponse
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The remote fetch as a coroutine body, for the screens that launch it on their view model's scope.
 * It runs on the IO dispatcher, as the gallery's fetches do: Room refuses the main thread.
 */
class RemoteMediaFetchCoroutine(private val model: BaseViewModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) { model.fetchRemoteMedia() }
}

suspend fun BaseViewModel.fetchRemoteMedia() {
  if (!networkMonitor.isNetworkConnected()) {
    showMessage(
      IDrivePhotosApp.appContext.getString(
        R.string.internet_connection_not_available
      )
    )
    return
  }
  // A missing login response or data source ends the fetch with no message, before the syncing
  // flag is set.
  val loginResponse = CommonData.loginResponse ?: return
  val dataSource = CommonData.dataSource ?: return
  // Kept so the result can be matched against the signed-in user after the network call.
  val name = dataSource.userName
  // The failure, NO CHANGES and empty-list paths below reset this flag and mark the first
  // local-remote sync completed; the user-changed exits further down do neither.
  userRepoI.setRemoteDataSyncing("true")
  val data = RemoteMediaRequest(
    server   = loginResponse.servername,
    deviceId = loginResponse.dedupDevices?.device_id,
    pvtKey   = dataSource.encPassword ?: "",
    uid      = dataSource.userName,
    pwd      = dataSource.password,
    eTag     = userRepoI.observeEtag().firstOrNull() ?: ""
  )
  // The logged duration covers the request, the mapping, the save and, when local media exists,
  // the awaited merge.
  val modelStartTime = System.currentTimeMillis()
  val response = remoteDataSourceI.getRemoteMedia(data)
  if (!response.isSuccessful) {
    AppLogger.instance.log("getRemoteData failed $response")
    userRepoI.setRemoteDataSyncing("")
    userRepoI.setFirstLocalRemoteSyncingCompleted()
    return
  }
  val body: RemoteMediaResponse? = response.body()
  // A null body also takes this path, since only a message of SUCCESS continues; the server's
  // desc, if present, is shown and passed to saveSession.
  if (body?.message != "SUCCESS") {
    userRepoI.setRemoteDataSyncing("")
    userRepoI.setFirstLocalRemoteSyncingCompleted()
    body?.desc?.let {
      showMessage(it)
      remoteDataSourceI.saveSession(it, "/sc/evs/browseFolder", true)
    }
    return
  }
  AppLogger.instance.log("remote files fetched")
  // Saved before the NO CHANGES check, so a present header is stored on every successful response.
  response.headers()["e-tag"]?.let {
    userRepoI.saveETag(it)
  }
  // Nothing changed on the server, so the cached remote list is merged into media info again, and
  // that merge is awaited.
  if (body.desc == "NO CHANGES") {
    userRepoI.setRemoteDataSyncing("")
    userRepoI.setFirstLocalRemoteSyncingCompleted()
    AppLogger.instance.log("getRemoteData browseFolder api -- NO CHANGES")
    AddRemoteDataToMediaInfoCoroutine(this).invoke()
    return
  }
  val contents = body.contents
  // An empty server list flags the saved login response as empty and starts uploadForNewUser on
  // coroutineScope without waiting for it.
  if (contents.isEmpty()) {
    userRepoI.setRemoteDataSyncing("")
    userRepoI.setFirstLocalRemoteSyncingCompleted()
    CommonData.loginResponse?.let { loginModel ->
      loginModel.isEmpty = true
      userRepoI.saveLoginResponse(loginModel)
    }
    coroutineScope.launch {
      uploadForNewUser()
    }
    AppLogger.instance.log("getRemoteData browseFolder api -- empty list")
    return
  }
  val remoteCount = contents.size
  remoteDataSourceI.saveSession(
    "$remoteCount ${IDrivePhotosApp.appContext.getString(R.string.files_saved_in_server)}",
    "/sc/evs/browseFolder",
    false
  )
  AppLogger.instance.log("remote files size-> $remoteCount")
  // Drop the result if the signed-in user changed while fetching
  val currentSource = CommonData.dataSource ?: return
  if (name != currentSource.userName) return
  val remoteMedia = ArrayList<RemoteMedia>(contents.size)
  contents.forEach { remote ->
    remoteMedia.add(remote.copy(md5 = remote.chk.toString().substringBefore("_")))
  }
  AppLogger.instance.log("remote files mapping done.. size-> ${remoteMedia.size}")
  localDataSourceI.saveRemoteMedia(remoteMedia)
  // With local media, the remote list is merged into it and the first remote sync is complete; with
  // none, all remote media is added.
  if (localDataSourceI.getLocalMediaCount() > 0) {
    AddRemoteDataToMediaInfoCoroutine(this).invoke()
    FirstRemoteSyncingCompletedCoroutine(this).invoke()
  } else {
    // Launched without waiting, so the duration logged below leaves this work out.
    ioScope.launch {
      addAllRemoteMedia()
    }
  }
  val modelEndTime = System.currentTimeMillis()
  // Truncates to whole seconds, so a run of 2500 ms logs 2 sec / 2500 MilliSec.
  val diffSeconds  = TimeUnit.MILLISECONDS.toSeconds(modelEndTime - modelStartTime)
  val diffMillis   = modelEndTime - modelStartTime
  AppLogger.instance.log(
    "Duration for caching $remoteCount remote files - $diffSeconds sec / $diffMillis MilliSec"
  )
  // After a 200 ms pause, address sync work is enqueued on every path that saved a non-empty list.
  delay(200)
  MediaSyncScheduler.enqueueAddressSync()
}

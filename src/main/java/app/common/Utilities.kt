/*
 * Holds app-wide helpers as top-level functions: wake locks, a progress dialog and a socket client
 * kept in mutable top-level properties, logout cleanup, sharing flows for backed-up and on-device
 * media, server probing, and formatting and mapping helpers for places, sizes, dates, MIME types
 * and server error text. The wifi and power locks are acquired together through acquireWakeLocks.
 * They are released only when CommonData reports nothing left to restore or upload, and each
 * property is then reset to null so the next acquire builds a fresh lock. shareSelectedFiles
 * stores its dialog in progressDialog, and shareLink dismisses whatever that property holds.
 * Logout clears stores and cancels work first, then on a detached IO coroutine releases locks,
 * signs out, calls keep-alive and closes the socket behind serverRepository.
 */
@file:JvmName("Utilities")

package app.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Parcelable
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.work.WorkManager
import app.extensions.ViewUtils
import app.keystore.AuthInfoRepository
import app.logging.AppLogger
import app.media.Location
import app.media.MediaInfo
import app.media2.LocalDataSource
import app.notification.FileDownloadManager
import app.remote.PhotosApi
import app.share.ShareSelectedCoroutine
import androidx.lifecycle.viewModelScope
import app.upload.notify.FileUploadManager
import app.user.repository.UserRepository
import app.websocket.closeSocket
import app.websocket.SocketClient
import app.websocket.WebSocketDataSource
import app.websocket.WebSocketRepo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.GsonBuilder
import com.evlanix.photos.android.BuildConfig
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse
import com.evlanix.photos.android.share.viewmodel.ShareViewModel
import com.evlanix.photos.android.upload.data.model.ApiErrorAction
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.PingData
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.ServerFinderResponse
import com.evlanix.photos.android.websocket.WSMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.math.BigDecimal
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor

/**
 * Wifi lock shared by acquireWifiWakeLock and releaseWifiWakeLock; null means none was created or
 * the last one was released.
 */
var wifiLock: WifiManager.WifiLock? = null

/**
 * Power lock shared by acquirePowerWakeLock and releasePowerLock; null means none was created or
 * the last one was released.
 */
var powerLock: PowerManager.WakeLock? = null

/**
 * Last dialog shown by shareSelectedFiles, kept at top level so shareLink can dismiss it; it keeps
 * the reference even after dismissal.
 */
var progressDialog: Dialog? = null

/**
 * Single socket client whose repo refreshNearestServers closes.
 */
var serverRepository = SocketClient(WebSocketRepo(WebSocketDataSource()))

fun refreshNearestServers() {
    try {
        // The close runs on a new IO coroutine and the function returns at once; the try wraps
        // only the launch itself.
        CoroutineScope(Dispatchers.IO).launch { closeSocket(serverRepository.repo) }
    } catch (e: Exception) {
        AppLogger.instance.log(ViewUtils.getStackTraceString(e))
    }
}

/**
 * Each helper creates and acquires a lock only when none exists or the stored one is no longer
 * held, so repeated calls do not stack acquisitions.
 */
fun acquireWakeLocks() {
    acquireWifiWakeLock(IDrivePhotosApp.appContext)
    acquirePowerWakeLock(IDrivePhotosApp.appContext)
}

//Avoid Relay Server
suspend fun changeRelayServer(relatedData: String) {
    // Marks the first cached server whose host appears in relatedData as unavailable and persists
    // the whole list as JSON through saveRegion; it returns quietly when the list is null or no
    // host matches.
    val relayServerList = CommonData.bestServersList()
    if (relayServerList != null) {
        // Matching is a plain substring test in list order, so the first server whose host text
        // occurs anywhere in relatedData is chosen.
        val item = relayServerList.find { relatedData.contains("${it.host}") } ?: return
        item.isAvailable = false
        // The cast requires the application context to be the app class, which exposes userRepo.
        val cont = IDrivePhotosApp.appContext as IDrivePhotosApp
        val response = Gson().toJson(relayServerList)
        cont.userRepo.saveRegion(response)

        Log.e("Log", "Not found $item")

        AppLogger.instance.log("ServerChanged" + "$relayServerList" + "Old Server was :--> " + "$relatedData")
    }
}

/**
 * Every store argument is nullable and each step is skipped for a null one, so callers pass only
 * what they hold. The network calls at the end run in a detached IO coroutine that this suspend
 * function does not wait for.
 */
suspend fun cleanDataForLogout(
    userRepo: UserRepository?,
    localDataSource: LocalDataSource?,
    fileUploadManager: FileUploadManager?,
    fileDownloadManager: FileDownloadManager?,
    photosApi: PhotosApi?,
    authInfoRepository: AuthInfoRepository?
) {
    //cancel schedule upload
    WorkManager.getInstance(IDrivePhotosApp.appContext)
        .cancelAllWorkByTag("TAG_SYNC_REMOTE_MEDIA")

    userRepo?.clearUserData()
    localDataSource?.clearLocalData()
    localDataSource?.clearLocalDatabase()
    localDataSource?.clearCache()
    authInfoRepository?.clearAuthInfo()
    SharedComponents.component = null
    //cancel upload/download job also
    fileUploadManager?.handleCancelAll(true)
    fileDownloadManager?.handleCancelAll(true)
    Glide.get(IDrivePhotosApp.appContext).clearDiskCache()

    // Lock release, sign-out, keep-alive and socket close run in this order after the function has
    // returned, on a scope no caller can cancel.
    CoroutineScope(Dispatchers.IO).launch {
        releaseWakeLocks()
        photosApi?.signOut()
        photosApi?.keepAlive()

        refreshNearestServers()
    }
}


/**
 * Builds a short place label "detail - area", with detail as subLocality or else street and area
 * as city or else state. With no detail it is city or else state alone, and with neither city nor
 * state it is empty. Example: street "Main St", state "Ohio" and no city give "Main St - Ohio".
 */
fun buildLocationText(location: Location?): String {
    val city = location?.locality ?: ""
    val subLocality = location?.subLocality ?: ""
    val state = location?.adminArea ?: ""
    val street = location?.thoroughfare ?: ""

    val locationTxt = if (city.isNotEmpty() || state.isNotEmpty()) {
        if (subLocality.isNotEmpty() || street.isNotEmpty()) {
            if (subLocality.isNotEmpty()) {
                if (city.isNotEmpty()) {
                    "$subLocality - $city"
                } else if (state?.isNotEmpty() == true) {
                    "$subLocality - $state"
                } else {
                    ""
                }
            } else {
                if (street.isNotEmpty()) {
                    if (city.isNotEmpty()) {
                        "$street - $city"
                    } else if (state?.isNotEmpty() == true) {
                        "$street - $state"
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } else {
            if (city.isNotEmpty()) city else state
        }
    } else {
        ""
    }

    // Trims spaces and control characters at both ends, since the predicate matches every char up
    // to and including space.
    return locationTxt.trim { it <= ' ' }
}

/**
 * Used to convert  dp into px
 *
 */
fun dpToPx(dp: Int): Int {
    val density = IDrivePhotosApp.appContext.resources.displayMetrics.density
    // Example: at density 2.75, 10 dp gives 27.5, and toInt truncates it to 27 px.
    return (dp * density).toInt()
}

/**
 * Share selected Links
 *
 */
fun shareLink(context: Context, shareLink: String) {
    // Dismisses any dialog left open by shareSelectedFiles before handing the link to the chooser.
    progressDialog?.dismiss()
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareLink)
    }
    logFirebase("server_file_share", "success", "EventShare")
    // The chooser makes the user pick a target each time rather than using a remembered default
    // app.
    val shareIntent = Intent.createChooser(sendIntent, context.resources.getText(R.string.share_with))
    context.startActivity(shareIntent)
}

fun isTablet(): Boolean {
    // Reads a boolean resource, so the answer comes from whichever resource qualifier matches the
    // device configuration.
    return IDrivePhotosApp.appContext.resources.getBoolean(R.bool.isTablet)
}

fun getAccountId(): String {

    return try {
        // A null ID and any thrown exception both give an empty string; the library call throws
        // when made on the main thread, and that case also ends in the catch.
        AdvertisingIdClient.getAdvertisingIdInfo(IDrivePhotosApp.appContext).id ?: ""
    } catch (e: Exception) {
        AppLogger.instance.log(e.message)
        return ""
    }
}

/**
 * Returns text to show the user, or null when a share started with nothing to report. If any
 * selected item is uploaded, only uploaded items are shared by server path through
 * ShareSelectedCoroutine; otherwise up to 10 local items are shared by content URI through the
 * chooser.
 */
fun shareSelectedFiles(context: Context, localMediaList: List<MediaInfo>, fragment : Fragment): String? {

    // Delegated to the fragment, so the view model lives in that fragment's store and is the
    // instance the fragment gets for this class.
    val shareViewModel : ShareViewModel by fragment.viewModels()

    //show progress dialog
    val dialog = Dialog(context)
    dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.progress, null))
    dialog.setCancelable(false)
    // The transparent background leaves only the inflated progress layout visible.
    dialog.window!!.setBackgroundDrawable(
        ColorDrawable(Color.TRANSPARENT)
    )
    // Stored globally so shareLink and the branches below can dismiss it.
    progressDialog = dialog
    dialog.show()

    //Separate uploaded and not uploaded data/image
    val uploadedPathList: MutableList<String> = mutableListOf()
    var hasUploaded = false
    var hasNotUpload = false
    var notUploadDataCount = 0
    localMediaList.forEach {
        if (!it.isUploaded) {
            hasNotUpload = true
            notUploadDataCount++
        } else {
            hasUploaded = true
        }
        // Server paths start with "/": "a.jpg" becomes "/a.jpg" and "/a.jpg" stays as is; only
        // uploaded items keep their path.
        val path =
            if (it.name.startsWith("/"))
                it.name
            else
                "/" + it.name
        if (it.isUploaded ) {
            uploadedPathList.add(path)
        }
    }

    if (hasUploaded) {
        progressDialog?.dismiss()
        // The offline check runs after the dismiss, so this error returns with no dialog left
        // open.
        if (!shareViewModel.networkMonitor.isNetworkConnected()) {
            return context.resources.getString(R.string.internet_connection_not_available)
        }

        // Sharing runs in the view model's scope, so it is cancelled when that view model is
        // cleared.
        shareViewModel.viewModelScope.launch(block = ShareSelectedCoroutine(shareViewModel, uploadedPathList))

        // With a mixed selection the uploaded items are still shared, and the returned text says
        // the others were skipped.
        if (hasNotUpload)
            return context.resources.getString(R.string.share_skip_not_uploaded_files_timeline)

    } else {
        // With nothing uploaded, a zero count means the selection was empty.
        if (notUploadDataCount <= 0) {
            progressDialog?.dismiss()
            return context.resources.getString(R.string.share_skip_not_uploaded_files)
        } else {
            progressDialog?.setCancelable(false)
            progressDialog?.dismiss()
        }

        val localMediaListLoc: MutableList<Uri> = java.util.ArrayList()
        //limit local share
        if (notUploadDataCount > 10) {
            // Example: 11 local items return the limit message and nothing is shared; 10 go on to
            // the chooser.
            return context.resources.getString(R.string.local_file_share_limit)

        } else {
            localMediaList.forEach {
                // Items without a uri are dropped, so the chooser can receive fewer streams than
                // the count checked above.
                if (it.uri != null) {
                    localMediaListLoc.add(Uri.parse(it.uri))
                }
            }
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND_MULTIPLE
                // The read grant lets the receiving app open the content URIs.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The cast holds because the list was created as java.util.ArrayList and Uri is
                // Parcelable.
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, localMediaListLoc as ArrayList<out Parcelable>)
                type = "*/*"
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            logFirebase("local_file_share", "localFileSharedSuccess", "EventShare")
            val shareIntent = Intent.createChooser(sendIntent, context.resources.getText(R.string.share_with))
            context.startActivity(shareIntent)
        }
    }
    return null
}

fun hideKeyboard(activity: Activity) {
    try {
        val inputManager = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the assertion throws and the catch absorbs it, so the call then
        // does nothing.
        inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun acquirePowerWakeLock(mContext: Context) {
    try {
        if (powerLock == null || !(powerLock?.isHeld ?: true)) {
            val pm = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "Idrive360:powerwakelocktag"
            )
            powerLock?.setReferenceCounted(true)
            // Acquired with no timeout, so the CPU stays awake until releasePowerLock releases it.
            powerLock?.acquire()
            AppLogger.instance.writeLog(mContext, "WakelockStatusAcquire: Power: ${powerLock!!.isHeld}")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.instance.writeLog(mContext, "Exception:WakelockStatusAcquire${Unit}")
    }
}

suspend fun releasePowerLock() {
    try {
        // The lock is kept while CommonData reports data to restore or upload; only then is a held
        // lock released.
        if (CommonData.hasDataToRestore()) return
        if (!CommonData.hasUploadData()) {
            if (powerLock != null && powerLock!!.isHeld) {
                powerLock!!.release()
                // With one acquisition on a reference-counted lock, the logged isHeld after
                // release reads false.
                AppLogger.instance.writeLog(IDrivePhotosApp.appContext, "WakelockStatusRelease: Power: ${powerLock!!.isHeld}")
                // Cleared so the next acquirePowerWakeLock builds a new lock.
                powerLock = null
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.instance.writeLog(IDrivePhotosApp.appContext, "Exception:PowerWakelockStatusRelease ${Unit}")
    }
}

fun acquireWifiWakeLock(mContext: Context) {
    try {
        if (wifiLock == null || !(wifiLock?.isHeld ?: true)) {
            val wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // High-performance mode keeps the wifi radio fully active while the lock is held.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "360app:wifiwakelocktag")
            wifiLock?.setReferenceCounted(true)
            wifiLock?.acquire()
            AppLogger.instance.writeLog(mContext, "WakelockStatusAcquire: Wifi: ${wifiLock!!.isHeld}")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.instance.writeLog(mContext, "Exception:WakelockStatusAcquire${Unit}")
    }
}


suspend fun releaseWifiWakeLock() {
    try {
        // Same gates as releasePowerLock; each function queries CommonData itself, so the two
        // locks can be released at different times if that state changes between calls.
        if (CommonData.hasDataToRestore()) return
        if (!CommonData.hasUploadData()) {
            if (wifiLock != null && wifiLock!!.isHeld) {
                wifiLock!!.release()
                AppLogger.instance.writeLog(IDrivePhotosApp.appContext, "WakelockStatusRelease: Wifi: ${wifiLock!!.isHeld}")
                // Cleared so the next acquireWifiWakeLock builds a new lock.
                wifiLock = null
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.instance.writeLog(IDrivePhotosApp.appContext, "Exception:WakelockStatusRelease ${Unit}")
    }
}

suspend fun releaseWakeLocks() {
    // Power is released first, then wifi.
    releasePowerLock()
    releaseWifiWakeLock()
}

/**
 * Given a date string retrieved from the server in epoch format, format it to date string with DateFormat "E, dd MMM yyyy";
 * @param timeStamp Epoch time format like 1583740788000
 * @return Formatted date string such as Thu, 03 Mar 2022
 */
fun formatTimestamp(timeStamp: String?): String {
    if(timeStamp == null)
        return ""
    return try {
        val dateFormat = SimpleDateFormat("E, dd MMM yyyy", Locale.getDefault())
        // Example: "1583740788000" is read as epoch milliseconds and printed with day and month
        // names in the device locale and the default time zone; non-numeric text throws in toLong
        // and yields an empty string.
        dateFormat.format(Date(timeStamp.toLong()).time)
    } catch (ex: Exception) {
        ""
    }
}

/**
 * format byte to long readable format. like 1024KB, 2048MB and 540GB
 * supported from bytes to GB
 */
fun formatFileSize(bytes: String): String {
    var formattedSize = ""
    try {
        // Non-numeric text throws here and the empty catch leaves the result empty.
        val size = bytes.toDouble()
        // Thresholds are strict: exactly 1048576 bytes stays in the KB branch as "1024.0 KB".
        if (size > 1073741824) { //GB 1024KB * 1024 * 1024
            val gb = size / (1024 * 1024 * 1024)
            val gbSizeStr: String = BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toDouble().toString()
            formattedSize = "$gbSizeStr GB"
        } else if (size > 1048576) { //MB
            val mb = size / (1024 * 1024)
            val mbSizeStr: String = BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toDouble().toString()
            formattedSize = "$mbSizeStr MB"
        } else { //KB
            //bytes to KB
            val kb = size / 1024
            val kbSizeStr: String = BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toDouble().toString()
            formattedSize = "$kbSizeStr KB"
        }
    } catch (e: Exception) {
    }
    return formattedSize
}

/**
 * The server's thumbnail URL of a backed-up file (path with its leading "/"); empty while no
 * session is stored.
 */
fun provideDefault(path: String): String {
    val dataSource = CommonData.getDataSource() ?: return ""
    val loginResponse = CommonData.loginResponse ?: return ""
    // Each query value is URL-encoded as UTF-8 with null as empty, so reserved characters in the
    // path or credentials stay inside their parameter.
    val enc = { v: String? -> java.net.URLEncoder.encode(v ?: "", "UTF-8") }
    return "https://" + loginResponse.servername + "/sc/evs/downloadFile?uid=" + enc(dataSource.userName) +
        "&pwd=" + enc(dataSource.password) + "&p=" + enc(path) + "&thumbnail_type=I&version=1&device_id=" +
        enc(loginResponse.dedupDevices.device_id)
}

/**
 * A video's length for its grid cell: 65000 ms gives "01:05", an hour and more "1:00:05".
 */
fun formatDuration(millis: Long): String = android.text.format.DateUtils.formatElapsedTime(millis / 1000)

fun logFirebase(key: String, value: String, event: String) {
    // Does nothing unless analytics is enabled in the build config; the event is sent from an IO
    // coroutine with one key and value in its bundle.
    if (BuildConfig.firebaseAnalyticsEnabled) {
        CoroutineScope(Dispatchers.IO).launch {
            val bundle = Bundle()
            bundle.putString(key, value)
            IDrivePhotosApp.analytics.logEvent(event, bundle)
        }
    }
}

/**
 * Maps server error text to a user message plus flags, testing rules top to bottom so the first
 * match wins. Unmatched text falls back to the generic error with the second argument false.
 */
fun getApiErrorAction(message: String): ApiErrorAction {
    // The first test is a substring match, so any message containing that phrase matches; the
    // other three must equal the whole message, ignoring case.
    if (message.contains("invalid username or password", true)
        || message.equals("INVALID USER", true)
        || message.equals("INVALID PASSWORD", true)
        || message.equals("INVALID ACCOUNT", true)
    ) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_password_change), true)
    }
    if (message.equals("you are trying to access a canceled account.", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_access_canceled_account), true)
    }
    if (message.contains("ACCOUNT IS BLOCKED", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_account_blocked), true)
    }
    if (message.contains("ACCOUNT NOT YET CONFIGURED", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_account_not_configured), true)
    }
    if (message.equals("AUTHENTICATION FAILED", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_authentication_failed), true)
    }
    if (message.contains("Your account is temporarily unavailable", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_account_maintenance))
    }
    if (message.equals("ACCOUNT IS UNDER MAINTENANCE", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_account_maintenance))
    }
    if (message.equals("INVALID SERVER ADDRESS", true)) {
        // Server-address and token errors carry the raw text instead of a resource string and set
        // later flag positions.
        return ApiErrorAction("INVALID SERVER ADDRESS", false, true)
    }
    if (message.equals("INVALID TOKEN", true)) {
        return ApiErrorAction("INVALID TOKEN", false, false, true)
    }
    if (message.equals("UPLOADED DATA IS INVALID", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_other), false)
    }
    if (message.equals("There was a some problem. Please try after some time", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_server_connection_msg))
    }
    if (message.equals("INVALID DEVICE ID", true)) {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_device_deleted), true)
    }
    // Compared with ==, so this rule and the next are case-sensitive and need the exact text.
    if (message == "File could not be transferred. Used quota reached the limit.") {
        return ApiErrorAction(
            IDrivePhotosApp.appContext.getString(R.string.QUOTA_FULL_PAUSED),
            false, false, false, true
        )
    }
    if (message == "Password and Username must be different.") {
        return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.password_username_must_be_different))
    }
    return ApiErrorAction(IDrivePhotosApp.appContext.getString(R.string.error_other), false)
}


fun getMimeType(filePath: String): String {
    // The extension is everything after the last dot; with no dot, lastIndexOf gives -1 and the
    // whole path is used.
    val extension = filePath.substring(filePath.lastIndexOf(".") + 1)
    val mimeType = MimeTypeMap.getSingleton()
    // HEIC, HEIF and AVCI are answered directly as "image/" plus the lowercase extension:
    // "IMG.HEIC" gives "image/heic".
    if (extension.lowercase(Locale.getDefault()) == "heic"
        || extension.lowercase(Locale.getDefault()) == "heif"
        || extension.lowercase(Locale.getDefault()) == "avci"
    ) {
        return "image/" + extension.lowercase(Locale.getDefault())
    }
    // Any extension the map does not know gives an empty string.
    return mimeType.getMimeTypeFromExtension(extension.lowercase(Locale.getDefault())) ?: ""
}


/**
 * generate a random number between any specified number range.
 * @param min
 * @param max
 */
fun randomInt(min: Int, max: Int): Int {
    // Both ends are inclusive: Math.random() lies in [0, 1), so with min 1 and max 6 the floor of
    // [1, 7) gives 1 to 6.
    return floor(Math.random() * (max - min + 1) + min).toInt()
}



fun getAppVersionName(mContext: Context): String? {
    var packageInfo: PackageInfo? = null
    try {
        // Looks up this app's own package with no flags.
        packageInfo = mContext.packageManager
            .getPackageInfo(mContext.packageName, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return packageInfo!!.versionName
}

fun substringAfterDash(place: String): String {
    var param = place
    // Keeps the text after the first dash, spaces included: "Soho - London" gives " London"; text
    // without a dash comes back unchanged.
    if (param.isNotEmpty() && param.indexOf("-") != -1) {
        param = param.substring(param.indexOf("-") + 1)
    }
    return param
}

suspend fun handleWebSocketSuccessMesssage(message: WSMessage) {
    // Only upload messages whose message is "ERROR" lead to a retry; other upload messages are
    // ignored, and other op types are only logged.
    if (message.op_type == "upload") {
        if(message.message == "ERROR") {
            // The response JSON is parsed so its desc can go along with the retry as the reason.
            val data = Gson().fromJson(message.response, CommonApiResponse::class.java)
            val filePath = message.file_path
            if (filePath != null) {
                // The path arrives URL-encoded: "%2Fa%20b.jpg" decodes to "/a b.jpg" before the
                // retry.
                val path = URLDecoder.decode(filePath, "UTF-8")
                AppLogger.instance.log("On WS error file retried :: $path")
                FileUploadManager.retryUploadOnWSFail(path, data?.desc)
            }
        }
    } else {
        AppLogger.instance.log("On WS Channel Fail op_type ${message.op_type}")
    }
}

/***
 * Used to discover best server from list.
 */
fun discoverFastServer(listItem: ArrayList<ServerFinderResponse>?): String {
    // Adds the login server to the input, probes each entry, keeps reachable ones as PingData,
    // sorts by average and returns at most three as JSON; a null input gives "[]".
    val gson = GsonBuilder().create()
    val list = ArrayList<PingData>()
    try {
        var relayServername = CommonData.loginResponse?.servername ?: ""
        // Skips an empty name and the literal text "null"; the add changes the caller's list.
        if (relayServername.isNotEmpty() && !relayServername.equals("null", false)) {
            listItem?.add(ServerFinderResponse(relayServername))
        }

        if (listItem != null) {
            // One host that throws, such as a name that cannot be resolved, ends probing for the
            // rest, and what was collected so far is kept.
            try{
                for (item in listItem) {
                    val tt = System.currentTimeMillis()
                    // Name lookup and isReachable block, up to 3000 ms per host, and hosts are
                    // probed one after another, so callers must be off the main thread.
                    val isAvail = InetAddress.getByName(item.server).isReachable(3000)
                    val diff = System.currentTimeMillis() - tt

                    if (isAvail)
                        list.add(PingData(item.server, "0.0.0.0", 0.0, diff, 0.0))
                }
            }catch (e : Exception){
                e.printStackTrace()
            }

        }

        //Sort list values
        if (list.size > 1)
            list.sortWith { o1, o2 -> compareValues(o1.average, o2.average) }

        //Limit serverList to top 3 items.
        if (list.size > 3)
            // subList keeps the first three after sorting; lists of three or fewer fall through to
            // the return below.
            return gson.toJson(list.subList(0, 3))
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.instance.log("discoverFastServer -> ${Unit}")

    }

    return gson.toJson(list)
}


fun isSimilarPing(list_item: PingData, new_ping: PingData): Boolean{
    // Pings are similar only when both are available and their averages differ by less than 1.5
    // either way: 10.0 and 11.4 match, 10.0 and 11.5 do not.
    if (list_item.isAvailable && new_ping.isAvailable){
        val diff = list_item.average - new_ping.average
        val absDiff = if (diff < 0) -1 * diff else diff
        return absDiff < 1.5
    }
    return false
}

fun getAddressFromCoordinates(latitude : String?, longitude : String?): Location {


    var city = ""
    var state = ""
    var street = ""
    var subLocality = ""
    var subAdminArea = ""
    var featureName = ""
    var countryName = ""
    var subThoroughfare = ""


    // Blank input, zero on either axis or out-of-range values skip the lookup and give a Location
    // with every text field empty.
    if (!(latitude.isNullOrBlank() || longitude.isNullOrBlank())) {
        val lat = latitude.toDouble()
        val lon = longitude.toDouble()
        // Either coordinate being exactly 0.0 skips the lookup, so points on the equator or prime
        // meridian give an empty Location.
        if ((lat != 0.0 && lon != 0.0) && (lat >= -90 && lat <= 90) && (lon >= -180 && lon <= 180)) {
            val gcd = Geocoder(IDrivePhotosApp.appContext)
            var ads: Address? = null
            try {
                val addresses: List<Address>? =
                    gcd.getFromLocation(lat, lon,1)

                if (addresses != null && addresses.isNotEmpty() && addresses[0] != null)
                    ads = addresses[0]

            } catch (e: IOException) {
                e.printStackTrace()
            }


            if (ads != null) {
                // Each missing address field becomes an empty string rather than null.
                featureName = ads.featureName ?: ""
                state = ads.adminArea ?: ""
                subAdminArea = ads.subAdminArea ?: ""
                city = ads.locality ?: ""
                subLocality = ads.subLocality ?: ""
                street = ads.thoroughfare ?: ""
                subThoroughfare = ads.subThoroughfare ?: ""
                countryName = ads.countryName ?: ""
            }
        }
    }

    return  Location(state, city, street, featureName, subAdminArea, countryName, subThoroughfare,
            subLocality, 0)

}

// Logs only in QA testing builds
fun qaLog(logStr: String) {
    if (BuildConfig.qaTesting) {
        AppLogger.instance.log(logStr)
    }
}

/*
 * Turns the app's PhotosApi calls into HTTP requests through three service objects: apiService for
 * chunk uploads, the nullable retrofitService for most account, share, restore and tree calls, and
 * the nullable fileService for one restore download. Most methods take credentials, the server
 * name and the device id from the shared CommonData.dataSource and CommonData.loginResponse, so
 * those must be filled in by sign-in before these calls send anything. When a service is null,
 * most methods return a local 503 Response with an empty body instead of making a request, and
 * several turn an IOException into a 999 Response. A few calls write state back: clearSession
 * stores new tokens, refreshToken stores a region and getServerTime replaces server names, all
 * persisted through userRepo or secureAuthRepo.
 */
package app.remote

import android.location.Address
import android.location.Geocoder
import app.keystore.AuthInfoRepository
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.download.data.model.FileDownloadRequest
import com.evlanix.photos.android.download.data.model.RestoreProgressResponse
import com.evlanix.photos.android.download.data.model.RestoreTokenResponse
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse
import com.evlanix.photos.android.internal.helper.network.ErrorResponse
import com.evlanix.photos.android.internal.helper.network.NetworkResponse
import com.evlanix.photos.android.media.data.model.Tree
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaRequest
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaResponse
import com.evlanix.photos.android.mediadetail.data.StreamingRequest
import com.evlanix.photos.android.share.remote.RemoteShareUrlRequest
import com.evlanix.photos.android.share.remote.RemoteShareUrlResponse
import com.evlanix.photos.android.sharedFiles.requestbody.ShareDetailsRequest
import com.evlanix.photos.android.sharedFiles.requestbody.UnshareRequestBody
import com.evlanix.photos.android.sharedFiles.responsebody.ShareDetailsResponse
import com.evlanix.photos.android.sharedFiles.responsebody.UnshareResponse
import com.evlanix.photos.android.upload.data.model.FileUploadRequest
import com.evlanix.photos.android.upload.data.model.FileUploadResponse
import com.evlanix.photos.android.upload.data.model.SendEmailResponse
import com.evlanix.photos.android.upload.data.model.UploadSuccessStatusRequest
import com.evlanix.photos.android.user.data.model.ChangePasswordRequest
import com.evlanix.photos.android.user.data.model.DedupDeviceResponse
import com.evlanix.photos.android.user.data.model.EncValidationRequest
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.user.data.model.LoginResponse
import com.evlanix.photos.android.user.data.model.QuotaRequest
import com.evlanix.photos.android.user.data.model.ResendOtpRequest
import com.evlanix.photos.android.user.data.model.ResendOtpResponse
import com.evlanix.photos.android.user.data.model.Token
import com.evlanix.photos.android.user.data.model.TwoFARequest
import com.evlanix.photos.android.user.data.model.remote.auth.AuthTokenResponse
import com.evlanix.photos.android.user.data.model.remote.auth.ChangePasswordResponse
import com.evlanix.photos.android.user.data.model.remote.auth.ForgotPasswordResponse
import com.evlanix.photos.android.user.data.model.remote.help.HelpResponse
import com.evlanix.photos.android.user.data.model.remote.xml.TokenTree
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.ServerFinderResponse
import app.common.CommonData
import app.common.discoverFastServer
import app.common.getAccountId
import app.common.isTablet
import app.extensions.ViewUtils
import com.evlanix.photos.android.fcm.FcmTokenRequest
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.AppLogger
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import app.user.repository.UserRepository
import androidx.activity.callbacks.AppUtils

/**
 * apiService is non-null and is used only for uploads; retrofitService and fileService may be
 * null, and a null one makes the calls that use it finish locally without any network traffic.
 */
class RemoteDataSource(
    private val apiService: FileUploadApi,
    private val retrofitService: LegacyAccountApi?,
    private val fileService: RestoreDownloadApi?,
    private val userRepo: UserRepository,
    private val secureAuthRepo: AuthInfoRepository
) : PhotosApi {
    /**
     * Despite its name, this requests a new auth token from the token/generate path on the current
     * servername and stores it. It returns quietly when there is no session, when the call fails
     * or when the body is missing.
     */
    override suspend fun clearSession() {
        try {
            AppLogger.instance.log("Getting Auth Token")
            // Both globals are needed to build the URL and the parameters, so a signed-out state
            // ends the method without a request.
            val ds = CommonData.dataSource ?: return
            val lr = CommonData.loginResponse ?: return

            val params = HashMap<String?, String?>()
            params["uid"] = ds.userName
            params["pwd"] = ds.password
            var pvtkey = ""
            if (ds.encPassword != null) {
                // The private key is URL-encoded before it is put into the parameter map, unlike
                // getStorageUsage, which sends it as stored.
                pvtkey = AppUtils.urlEncode(ds.encPassword!!)
            }
            // An empty key is left out of the map, so accounts without a private key send only uid
            // and pwd.
            if (pvtkey.isNotEmpty()) params["pvtkey"] = pvtkey

            val baseUrl = "https://" + lr.servername + "/sc/evs/token/generate"
            // A null service gives a synthetic 503, which then takes the unsuccessful branch below
            // and ends the method.
            val tokenResp = retrofitService?.getAuthToken(
                baseUrl,
                params
            ) ?: Response.error(
                503,
                "".toResponseBody(null)
            )

            if (!tokenResp.isSuccessful) {
                AppLogger.instance.log("Auth Token call unsuccessful")
                return
            }

            // A null or non-matching body ends the method before anything is saved.
            val tr = tokenResp.body() as AuthTokenResponse? ?: return
            // The stored Token keeps only the refresh token and the two expiry dates, with null in
            // its first slot. The auth token itself goes into dataSource and is written through
            // secureAuthRepo.
            CommonData.loginResponse?.let { loginResponse ->
                loginResponse.token = Token(
                    null, tr.refreshToken,
                    tr.authTokenExpiryDate,
                    tr.refreshTokenExpiryDate
                )

                CommonData.dataSource?.let {
                    it.authToken = tr.authToken
                    secureAuthRepo.saveSecureAuthInfo(it)
                }

                // The login response is persisted so the new refresh token and expiry dates
                // survive a restart.
                userRepo.saveLoginResponse(loginResponse)
            }
            AppLogger.instance.log("Auth Token Saved")

            // The token is saved even when authToken is null; in that case, and only when
            // auto-upload is on, the first remote sync flag is set so syncing starts again.
            if (tr.authToken == null) {
                AppLogger.instance.log("Auth Token Error")
                if (CommonData.isAutoUpload) userRepo.setFirstRemoteSyncing(true)
            }
        } catch (e: IOException) {
            AppLogger.instance.log("Auth Token exception : " + e.message)
        }
    }

    /**
     * Fetches the list of upload servers, lets discoverFastServer pick one and saves it as the
     * region. The token itself is not touched.
     */
    override suspend fun refreshToken() {
        try {
            val resp = retrofitService?.getUploadServers()
                ?: Response.error(503, "".toResponseBody(null))
            // A failed or substituted 503 response leaves the saved region unchanged.
            if (!resp.isSuccessful) return

            val fast = discoverFastServer(resp.body() as ArrayList<ServerFinderResponse>)
            // A null pick from discoverFastServer keeps the previous region.
            if (fast != null) userRepo.saveRegion(fast)
            AppLogger.instance.log("Top three Latancy servers are :: -_-> $fast")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when no session exists or an IOException occurs. It returns a synthetic 503
     * when retrofitService is null, so callers must handle both null and an error Response.
     */
    override suspend fun getFileTree(paths: MutableList<String?>): Response<Tree>? {
        try {
            val ds =CommonData.dataSource?: return null
            val lr =CommonData.loginResponse ?: return null

            // The endpoint URL is built from the current servername. A missing encPassword is sent
            // as an empty string, not omitted.
            return retrofitService?.getTreeXml(
                "https://" + lr.servername + "/sc/evs/deleteFile",
                ds.userName,
                ds.password,
                lr.dedupDevices.device_id,
                paths,
                ds.encPassword ?: ""
            ) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            AppLogger.instance.log(e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * "identity" asks the server not to compress the restore stream. This variant uses
     * retrofitService; fetchFileDownload sends the same request through fileService.
     */
    override suspend fun downloadFile(request: FileDownloadRequest): Response<ResponseBody?> {
        val headerMap = HashMap<String?, String?>()
        headerMap["accept-encoding"] = "identity"
        headerMap["content-type"] = "application/x-www-form-urlencoded;charset=UTF-8"
        headerMap["user-agent"] = "CloudGallery-Android(2.3.8)"

        // The host comes from the request rather than from CommonData, so this call does not
        // depend on the signed-in globals.
        val base = "https://" + request.server + "/sc/evs/restore"
        return retrofitService?.downloadRestoreFile(
            base,
            request.filePathServer, headerMap,
            request.deviceId, request.filePathServer,
            request.uid, request.pwd,
            request.restoreId, request.pvtKey
        )?: Response.error(503, "".toResponseBody(null))

    }

    suspend fun getHelp(): Response<HelpResponse> {
        // A fixed text URL is used and no credentials are sent, so this works before sign-in.
        return retrofitService?.getHelp("https://app.photos.example/photos/android-help/android-faq-list.txt")
            ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * No try block is used, so an IOException from the service reaches the caller.
     */
    override suspend fun changePassword(request: ChangePasswordRequest): Response<ChangePasswordResponse> {
        return retrofitService?.changeAccountPassword(
            request.username, request.currentPwd,
            request.newPwd, request.pvtKey
        ) ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * Registers the messaging token for this device. Nothing happens without a dataSource, and the
     * call's result is discarded.
     */
    override suspend fun updateProfile(request: FcmTokenRequest) {
        // register fcm
        val headerMap = HashMap<String?, String?>()
        // Here the headers carry json=yes as a header, unlike the form calls that send it as a
        // parameter.
        headerMap["Accept-Encoding"] = "gzip"
        headerMap["json"] = "yes"
        headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"

        val params = HashMap<String?, String?>()
        val ds = CommonData.dataSource
        ds?.let {
            // userName and password must be non-null here; the !! operator throws a
            // NullPointerException otherwise.
            params["username"] = AppUtils.urlEncode(it.userName!!)
            params["password"] = AppUtils.urlEncode(it.password!!)
            params["clientType"] = AppUtils.urlEncode(request.clientType)
            params["clientMessagingToken"] = AppUtils.urlEncode(request.clientMessagingToken)
            params["from"] = AppUtils.urlEncode(request.from)
            // deviceId is null when no login response is held, and it is not URL-encoded like the
            // other values.
            params["deviceId"] = CommonData.loginResponse?.dedupDevices?.device_id
            retrofitService?.registerDevice(headerMap, params)
        }
    }

    /**
     * Null retrofitService yields a NetworkError carrying an IOException rather than a 503
     * Response.
     */
    override suspend fun createShareUrls(
        request: RemoteShareUrlRequest,
        mediaDate: MutableList<String?>
    ): NetworkResponse<RemoteShareUrlResponse, ErrorResponse> {
        val devDateList = ArrayList<String?>()
        for ((i, date) in mediaDate.withIndex()) {
            // Each entry is the device id joined directly to one date, e.g. deviceId "D1" and
            // dates ["a","b"] give ["D1a","D1b"]. A null deviceId joins as the text "null".
            devDateList.add(i, "" + request.deviceId + date)
        }

        return retrofitService?.createShare(
            request.url, "yes",
            "YES", 1, "YES", "",
            request.uid, request.pwd,
            devDateList
        ) ?: NetworkResponse.NetworkError(IOException("Retrofit client not initialized"))
    }

    /**
     * The literal "upgrade" is URL-encoded before sending, and buildHeaders supplies the header
     * map.
     */
    override suspend fun getQuota(request: QuotaRequest): Response<ResponseBody?> {
        try {
            return retrofitService?.getDesktopToken(
                buildHeaders(), request.username,
                request.password, AppUtils.urlEncode("upgrade")
            ) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            // The error body is the exception's string form inside braces, e.g. an IOException
            // "timeout" gives "{java.io.IOException: timeout}", with the non-standard code 999 to
            // tell it apart from server errors.
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    /**
     * Returns a new map on each call, so callers may add keys without affecting other requests.
     */
    fun buildHeaders(): HashMap<String?, String?> {
        val headerMap = HashMap<String?, String?>()
        headerMap["accept-encoding"] = "gzip"
        headerMap["content-type"] = "application/x-www-form-urlencoded;charset=UTF-8"
        headerMap["user-agent"] = "CloudGallery-Android(2.3.8)"
        return headerMap
    }

    /**
     * Uses the same headers and the same 503 and 999 error shapes as getQuota.
     */
    suspend fun sendEmailAfterFirstBackup(request: QuotaRequest): Response<SendEmailResponse?> {
        try {
            return retrofitService?.sendEmail(
                buildHeaders(), request.username, request.password // username and password
            ) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    /**
     * Sends a summary of one backup run. It is skipped entirely without a dataSource, and any
     * exception from the request is printed and swallowed.
     */
    override suspend fun reportUploadSuccess(request: UploadSuccessStatusRequest) {
        val headerMap = HashMap<String?, String?>()
        headerMap["Accept-Encoding"] = "gzip"
        headerMap["json"] = "yes"
        headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"

        val params = HashMap<String?, String?>()
        val ds = CommonData.dataSource
        ds?.let {
            params["username"] = it.userName
            params["password"] = it.password
            params["backup_status"] = request.backupStatus
            params["backup_type"] = request.backupType
            params["backup_quota"] = request.backupQuota

            val cal = Calendar.getInstance()
            val sdf: SimpleDateFormat?
            val locale = Locale("en")
            // An English locale keeps the date digits and layout fixed whatever the device locale,
            // e.g. "2024-01-05 13:07:09"-style text in 24-hour time.
            sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
            params["backup_date"] = sdf.format(cal.getTime())

            params["device_name"] = CommonData.deviceModel
            params["backup_file_count"] = request.backupFileCount
            params["backup_success_file_count"] = request.backupSuccessFileCount
            params["backup_failure_file_count"] = request.backupFailureFileCount
            params["existing_file_count"] = request.existingFileCount
            // The device id here comes from getAccountId rather than from the login response used
            // by other calls.
            params["device_id"] = getAccountId()
            // The device type is "6" when isTablet() is true and "5" otherwise.
            if (isTablet()) params["device_type"] = "6"
            else params["device_type"] = "5"

            try {
                retrofitService?.sendBackupReport(params, headerMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes the request fields straight to the service; exceptions are not caught.
     */
    override suspend fun unshareFiles(body: UnshareRequestBody): Response<UnshareResponse?> {
        return retrofitService?.unshare(
            body.userName, body.shareId,
            body.password, body.json
        ) ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * Returns restore tokens for the given paths; with no signed-in session the lateinit response
     * is never assigned.
     */
    override suspend fun fetchRestoreTokens(restorePaths: MutableList<String?>): Response<RestoreTokenResponse?> {
        var path = restorePaths
        // An empty list gets "/" added, and path is the caller's own list, so the caller sees that
        // element afterwards.
        if (path.isEmpty()) path.add("/")

        lateinit var response: Response<RestoreTokenResponse?>
        val ds = CommonData.dataSource
        val lr = CommonData.loginResponse

        if (ds != null && lr != null) {
            var url: String
            url = "https://" + lr.servername + "/sc/evs/initRestore"

            AppLogger.instance.log("path list size -->  ${path.size}")
            response = retrofitService?.getRestoreTokens(
                url,
                buildHeaders(),
                lr.dedupDevices.device_id, "yes", path,
                ds.userName, ds.password, ds.encPassword ?: ""
            )?: Response.error(503, "".toResponseBody(null))
        }
        // left uninitialized when no user is signed in, which throws on return
        return response
    }

    /**
     * Same request as downloadFile, but sent through fileService, which may be configured
     * differently from retrofitService.
     */
    override suspend fun fetchFileDownload(request: FileDownloadRequest): Response<ResponseBody?> {
        val headerMap = HashMap<String?, String?>()
        headerMap["accept-encoding"] = "identity"
        headerMap["content-type"] = "application/x-www-form-urlencoded;charset=UTF-8"
        headerMap["user-agent"] = "CloudGallery-Android(2.3.8)"

        val downloadUrl = "https://" + request.server + "/sc/evs/restore"

        return fileService?.downloadRestoreFile(
            downloadUrl,
            request.filePathServer, headerMap,
            request.deviceId, request.filePathServer, request.uid,
            request.pwd, request.restoreId,
            request.pvtKey
        ) ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * restoreId must be non-null; the !! throws otherwise. Both the id and the device id are
     * trimmed and then URL-encoded.
     */
    override suspend fun getRestoreProgress(restoreId: String?): Response<RestoreProgressResponse?> {
        lateinit var response: Response<RestoreProgressResponse?>
        val ds = CommonData.dataSource
        val lr = CommonData.loginResponse

        if (ds != null && lr != null) {
            val url = "https://" + lr.servername + "/sc/evs/restoreProgress"
            response = retrofitService?.getRestoreProgress(
                url, buildHeaders(), ds.userName,
                ds.password, AppUtils.urlEncode(restoreId!!.trim()),
                AppUtils.urlEncode(lr.dedupDevices.device_id.trim()), "yes", "yes",
                ds.encPassword?:""
            )?: Response.error(503, "".toResponseBody(null))
        }

        // left uninitialized when no user is signed in, which throws on return
        return response
    }

    /**
     * Despite its name, this asks the data_center host for the current web API server address and
     * stores it in the login response.
     */
    override suspend fun getServerTime() {
        try {
            val headerMap = HashMap<String?, String?>()
            headerMap["Accept-Encoding"] = "gzip"
            headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"

            val params = HashMap<String?, String?>()
            val ds = CommonData.dataSource ?: return
            val lr = CommonData.loginResponse ?: return

            params["uid"] = ds.userName
            params["pwd"] = ds.password
            params["json"] = "yes"
            val url = "https://" + lr.data_center + "/sc/evs/getServerAddress"
            val response = retrofitService?.updateDeviceSettings(
                url, headerMap, params
            ) ?: Response.error(503, "".toResponseBody(null))

            if (response.isSuccessful) {
                // The body is turned into JSON text through ViewUtils before parsing. A missing
                // "message" key makes getString throw a JSONException, which the IOException catch
                // below does not handle.
                val serverTime = JSONObject(response.body()?.let { with(ViewUtils) { it.toJson() } })

                // servername changes only when the server answers SUCCESS; later requests then go
                // to the new host.
                if (serverTime.getString("message") == "SUCCESS") {
                    AppLogger.instance.log("getServerAddress --> " + serverTime.getString("webApiServer"))
                    lr.servername = serverTime.getString("webApiServer")
                }
                // websock_server is optional in the reply and is updated only when the key is
                // present.
                if (serverTime.has("websock_server")) {
                    lr.websock_server = serverTime.getString("websock_server") // websock server from server
                }

                // The login response is saved after any successful HTTP reply, even when message
                // was not SUCCESS.
                userRepo.saveLoginResponse(lr)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the analytics send in a new IO coroutine and returns at once without waiting. The
     * catch covers only the launch itself, not failures inside the coroutine.
     */
    override fun saveSession(message: String, pvtKey: String?, isGoogle: Boolean) {
        try {
            CoroutineScope(Dispatchers.IO).launch(
                block = SendAnalyticDataContinuation(
                    isGoogle, pvtKey, message, this@RemoteDataSource
                )
            )
        } catch (e: IOException) {
            AppUtils.stackTraceToString(e)
            AppLogger.instance.log("Analytic Milestone retrofit exception " + AppUtils.stackTraceToString(e))
        }
    }

    /**
     * Sends the credentials and device details to the two-factor login endpoint; verifyTwoFactor
     * uses the same endpoint with extra fields.
     */
    override suspend fun login(request: LoginRequest): Response<LoginResponse?> {
        try {
            val params = HashMap<String?, String?>()
            params["auth_token"] = request.authToken
            params["username"] = request.username
            params["password"] = request.password
            params["Type"] = request.deviceType
            params["Name"] = request.deviceName

            return retrofitService?.loginTwoFactor(params) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    /**
     * A non-empty password takes priority. Only when it is empty and a social token exists are
     * apptoken and LoginType sent, and with both empty, neither credential is sent.
     */
    override suspend fun loginSecure(request: LoginRequest): Response<LoginResponse?> {
        try {
            val params = HashMap<String?, String?>()
            params["auth_token"] = request.authToken
            params["email"] = request.username
            if (request.password.isNotEmpty()) params["password"] = request.password
            else if (request.socialLoginToken.isNotEmpty()) {
                params["apptoken"] = request.socialLoginToken
                params["LoginType"] = request.loginType
            }
            params["Type"] = request.deviceType
            params["Name"] = request.deviceName

            return retrofitService?.signupTwoFactor(params) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    /**
     * The "yes" flag is passed as the second argument with the user name; failures map to the
     * usual 503 or 999 Responses.
     */
    override suspend fun forgotPassword(username: String): Response<ForgotPasswordResponse?> {
        try {
            return retrofitService?.forgotPasswordByEmail(
                username,
                "yes"
            ) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    override suspend fun resendOtp(
        resendOtpRequest: ResendOtpRequest
    ): Response<ResendOtpResponse?> {
        try {
            val params = HashMap<String?, String?>()
            params["username"] = resendOtpRequest.username
            params["password"] = resendOtpRequest.password
            // The boolean is sent as text, e.g. true becomes "true".
            params["first"] = resendOtpRequest.firstRequest.toString()
            params["Identifier"] = resendOtpRequest.identifier
            // twofatype is added only when non-empty, so the server receives no key for an empty
            // type.
            if (resendOtpRequest.twoFAType.isNotEmpty()) params["twofatype"] =
                resendOtpRequest.twoFAType

            return retrofitService?.sendOtp(params) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    /**
     * Forwards the account, key, server address and device type as form parameters to list dedup
     * devices.
     */
    override suspend fun checkDedupDevice(request: EncValidationRequest): Response<DedupDeviceResponse?> {
        try {
            val params = HashMap<String?, String?>()
            params["username"] = request.uid
            params["password"] = request.pwd
            params["pvtKey"] = request.pvtkey
            params["serverAddress"] = request.servername
            params["type"] = request.deviceType

            return retrofitService?.getDevices(params) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    /**
     * Validates the private key against the server named in the request rather than CommonData, so
     * it can run before the session globals exist.
     */
    override suspend fun validateEncryptionKey(request: EncValidationRequest): Response<CommonApiResponse?> {
        try {
            AppLogger.instance.log("encryptionKeyValidation: ")
            val headerMap = HashMap<String?, String?>()
            headerMap["Accept-Encoding"] = "gzip"
            headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"

            val params = HashMap<String?, String?>()
            params["uid"] = request.uid
            params["pwd"] = request.pwd
            params["pvtkey"] = request.pvtkey
            params["dedup"] = request.dedup
            params["json"] = request.json

            return retrofitService?.checkEncryption(
                "https://" + request.servername + "/sc/evs/validatePvtKey",
                headerMap, params
            ) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    override suspend fun verifyTwoFactor(
        twoFARequest: TwoFARequest
    ): Response<LoginResponse?> {
        try {
            val params = HashMap<String?, String?>()
            params["username"] = twoFARequest.username
            params["password"] = twoFARequest.password
            params["Type"] = twoFARequest.deviceType
            params["Name"] = twoFARequest.deviceName
            params["auth_token"] = twoFARequest.authToken

            params["verify_2fa"] = twoFARequest.verifyTwoFA
            params["otp"] = twoFARequest.otp
            params["2f_type"] = twoFARequest.twoFAType

            return retrofitService?.loginTwoFactor(params) ?: Response.error(503, "".toResponseBody(null))
        } catch (e: IOException) {
            return Response.error(999, "{$e}".toResponseBody(null))
        }
    }

    override suspend fun getStorageUsage(quotaRequest: QuotaRequest): Response<ResponseBody?> {
        val params = HashMap<String?, String?>()
        // The keys are upper-case here. There is no try block, so an IOException reaches the
        // caller, unlike in getQuota.
        params["USERNAME"] = quotaRequest.username
        params["PASSWORD"] = quotaRequest.password
        // A null encPassword becomes empty and is then left out. The key is sent without
        // URL-encoding, unlike in clearSession.
        val pvtKey = quotaRequest.encPassword ?: ""
        if (pvtKey.isNotEmpty()) params["pvtkey"] = pvtKey
        params["json"] = "yes"

        return retrofitService?.getAccountInfo(params) ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * Unregisters the messaging token. It has the same non-null rules for userName and password as
     * updateProfile, and its result is discarded.
     */
    override suspend fun signOut() {
        // unregister fcm
        val headerMap = HashMap<String?, String?>()
        headerMap["Accept-Encoding"] = "gzip"
        headerMap["json"] = "yes"
        headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"

        val params = HashMap<String?, String?>()
        val ds = CommonData.dataSource
        ds?.let {
            params["username"] = AppUtils.urlEncode(it.userName!!)
            params["password"] = AppUtils.urlEncode(it.password!!)
            params["deviceId"] = CommonData.loginResponse?.dedupDevices?.device_id
            AppLogger.instance.log("unregister FCM Token")
            retrofitService?.removeDevice(headerMap, params)
        }
    }

    override suspend fun getShareDetails(request: ShareDetailsRequest): Response<ShareDetailsResponse?> {
        return retrofitService?.getShareHistory(
            request.userName, request.password, request.json
        ) ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * Despite its name, this posts to the token/revoke path with the current upload auth token in
     * a header; it does nothing without a login response.
     */
    override suspend fun keepAlive() {
        val headerMap = HashMap<String?, String?>()
        headerMap["Accept-Encoding"] = "gzip"
        headerMap["Content-Type"] = "application/x-www-form-urlencoded;charset=UTF-8"
        headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"


        val lr = CommonData.loginResponse ?: return
        val url = "https://" + lr.servername + "/sc/evs/token/revoke"

        // With no stored auth token, an empty auth-token header is still sent.
        val upToken = CommonData.dataSource?.authToken ?: ""
        headerMap["auth-token"] = upToken
        AppLogger.instance.log("revoke upload Token")
        retrofitService?.logoutDevice(url, headerMap)
    }


    override suspend fun getFilteredTree(isStarFilter: Boolean, paths: MutableList<String?>): Response<Tree?>? {
        try {
            val ds = CommonData.dataSource ?: return null
            val lr = CommonData.loginResponse ?: return null

            // The star flag is sent as "1" or "0". Null, 503 and IOException are handled as in
            // getFileTree.
            return retrofitService?.getStarredTree(
                "https://" + lr.servername + "/sc/evs/updateStar",
                ds.userName,
                ds.password,
                lr.dedupDevices.device_id,
                if (isStarFilter) "1" else "0", paths, ds.encPassword ?: ""
            ) ?: Response.error(503, "".toResponseBody(null))

        } catch (e: IOException) {
            AppLogger.instance.log(e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uploads one body to the server named in uploadRequest, with file metadata and a
     * reverse-geocoded address in the headers. apiService is non-null, so there is no 503
     * substitute and exceptions reach the caller.
     */
    override suspend fun uploadFileChunk(
        bodyBody: RequestBody,
        uploadRequest: FileUploadRequest
    ): FileUploadResponse {
        lateinit var response: FileUploadResponse
        val ds = CommonData.dataSource
        val lr = CommonData.loginResponse
        // left uninitialized when no user is signed in, which throws on return
        if (ds == null || lr == null) return response
        val urlChunk = uploadRequest.server

        val headerMap = HashMap<String?, String?>()
        val locationString = uploadRequest.location

        var countryName = ""
        var adminArea = ""
        var subAdminArea = ""
        var locality = ""
        var subLocality = ""
        var featureName = ""
        var subThoroughfare = ""
        var thoroughfarre = ""

        // The location text is split on "x", e.g. "12.5x77.6" gives latitude 12.5 and longitude
        // 77.6. A text without "x" skips geocoding.
        val locationParts = locationString.split("x").toTypedArray()
        if (locationParts.size > 1) {
            val latitudeString = locationParts[0]
            val longitudeString = locationParts[1]

            if ((latitudeString != "") && longitudeString != "") {
                val latitude = latitudeString.toDouble()
                val longitude = longitudeString.toDouble()

                // A zero value in either coordinate, or one outside the valid latitude and
                // longitude ranges, skips the lookup and leaves every address field empty.
                if ((latitude != 0.0) && (longitude != 0.0) && (latitude >= -90 && latitude <= 90) && (longitude >= -180 && longitude <= 180)) {
                    val appcontext = IDrivePhotosApp.appContext
                    val geocoder = Geocoder(appcontext)
                    val addresses: List<Address?>? = try {
                        // Only one result is asked for; a Geocoder IOException is printed and
                        // treated as no address.
                        geocoder.getFromLocation(latitude, longitude, 1)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        null
                    }

                    if (!addresses.isNullOrEmpty()) {
                        val address = addresses[0]
                        address?.let {
                            featureName = it.featureName ?: ""
                            adminArea = it.adminArea ?: ""
                            subAdminArea = it.subAdminArea ?: ""
                            locality = it.locality ?: ""
                            subLocality = it.subLocality ?: ""
                            thoroughfarre = it.thoroughfare ?: ""
                            subThoroughfare = it.subThoroughfare ?: ""
                            countryName = it.countryName ?: ""
                        }
                    }
                }
            }
        }

        // Each address field is stored under a short key after ViewUtils.sanitizeText, with an
        // empty string when the Geocoder gave none.
        val addObj = JSONObject()
        try {
            addObj.put("nm", ViewUtils.sanitizeText(featureName))
            addObj.put("adm", ViewUtils.sanitizeText(adminArea))
            addObj.put("sadm", ViewUtils.sanitizeText(subAdminArea))
            addObj.put("loc", ViewUtils.sanitizeText(locality))
            addObj.put("sloc", ViewUtils.sanitizeText(subLocality))
            addObj.put("tf", ViewUtils.sanitizeText(thoroughfarre))
            addObj.put("stf", ViewUtils.sanitizeText(subThoroughfare))
            addObj.put("cn", ViewUtils.sanitizeText(countryName))


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val addressLine = addObj.toString()

        headerMap["Accept-Encoding"] = "identity"
        headerMap["json"] = "yes"
        headerMap["User-Agent"] = "CloudGallery-Android(2.3.8)"

        var pvtkey = ""
        if (ds.encPassword != null) {
            pvtkey = AppUtils.urlEncode(ds.encPassword!!)
        }
        if (!pvtkey.isEmpty()) {
            // The URL-encoded key is sent only when present, as in clearSession.
            headerMap["pvtkey"] = pvtkey
        }

        headerMap["uid"] = ds.userName.toString()
        headerMap["evs_server"] = lr.servername
        lr.websock_server?.let {
            if (it.isNotEmpty()) headerMap["websock_server"] = it // websock server from server
        }

        // ws_client falls back to the user name when CommonData holds none.
        headerMap["ws_client"] = CommonData.ws_client ?: ds.userName.toString()

        headerMap["device_id"] = lr.dedupDevices.device_id
        headerMap["p"] = AppUtils.urlEncode("/")
        headerMap["file_name"] = uploadRequest.title
        headerMap["file_size"] = uploadRequest.size.toString()
        headerMap["ornt"] = uploadRequest.orientation
        headerMap["file_lmd"] = uploadRequest.dateModified
        // The address JSON is put in as a string under "loc", so the header holds JSON nested as
        // text inside JSON, with empty time and desc.
        headerMap["location"] = JSONObject()
            .put("loc", addressLine)
            .put("time", "")
            .put("desc", "")
            .toString()

        headerMap["from"] = "Cloud_Gallery"
        headerMap["lc"] = uploadRequest.location
        headerMap["chk"] = uploadRequest.checksum
        headerMap["capture_time"] = uploadRequest.captureTime
        // A missing auth token is sent as an empty header rather than being left out.
        headerMap["x-auth-token"] = ds.authToken ?: ""

        // The host comes from uploadRequest.server, not from the login response's servername.
        val url = "https://" + urlChunk + "/evs/v1/postFile"

        AppLogger.instance.writeLog(
            IDrivePhotosApp.appContext,
            "Device id - " + lr.dedupDevices.device_id
        )

        response = apiService.uploadFile(url, bodyBody, headerMap)
        return response
    }

    /**
     * Forwards the streaming request fields, including mp4_stream, unchanged; a null service gives
     * a 503.
     */
    override suspend fun getStreamingToken(request: StreamingRequest): Response<TokenTree?> {
        return retrofitService?.fetchStreamToken(
            request.url, request.deviceId,
            request.path, request.pwd,
            request.uid, request.pvtKey,
            request.mp4_stream
        ) ?: Response.error(503, "".toResponseBody(null))
    }

    /**
     * Sends the request's eTag together with fixed user agent, "yes", "mobile" and root path "/"
     * values alongside the caller's credentials.
     */
    override suspend fun getRemoteMedia(request: RemoteMediaRequest): Response<RemoteMediaResponse?> {
        return retrofitService?.fetchRemoteMedia(
            request.url, request.eTag,
            "CloudGallery-Android(2.3.8)", "yes", "mobile",
            request.deviceId, request.pvtKey,
            request.uid, request.pwd, "/"
        ) ?: Response.error(503, "".toResponseBody(null))
    }

}

package com.evlanix.photos.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.common.CommonData
import app.keystore.AndroidKeyStoreProvider
import app.keystore.SecureAuthInfo
import com.evlanix.photos.android.user.data.model.LoginRequest
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.Account
import stubserver.Store
import stubserver.StubServer
import java.net.URLEncoder

/**
 * Tests only: a new account signed in from a fresh install against the server stand-in, on Wi-Fi,
 * and its files backed up the way the uploader sends them.
 */
object SignedIn {
    @JvmOverloads
    fun onWifi(email: String, password: String, token: Boolean = true): Account = runBlocking {
        // The device's keystore, which the app's session storage opens while the app is made, and
        // bound services for real (Room's invalidation service).
        AndroidKeyStoreProvider.install()
        System.setProperty("robolectric.bindRealServices", "true")
        FreshInstall.clear()
        val account = StubServer.start().store.signUp(email, password)
        val app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
        val answer = app.remoteDataSource.login(LoginRequest(email, password, "", "Pixel", "android")).body()!!
        app.userRepo.saveLoginResponse(answer)
        val secret = password
        app.configRepo.saveSecureAuthInfo(SecureAuthInfo().apply {
            userName = email
            this.password = secret
        })
        // The auth token, which the app fetches itself on its first need (without it: as a fresh sign-in leaves it).
        if (token) app.remoteDataSource.clearSession()
        // The device is on Wi-Fi, as the app's network monitor hears it from the platform.
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi) }
        ShadowLooper.idleMainLooper()
        account
    }

    /**
     * Backs a file up the way the uploader sends it: its own bytes, with their MD5 as the checksum,
     * and the time it was taken (epoch milliseconds) as its modified time and capture details, with
     * where ("latitudexlongitude", "x" for nowhere), into [folder].
     */
    @JvmOverloads
    fun backUp(email: String, name: String, taken: Long = 1_700_000_000_000L, place: String = "x",
               bytes: ByteArray = name.toByteArray() + ByteArray(64) { it.toByte() },
               token: String = CommonData.dataSource!!.authToken!!,
               deviceId: String = CommonData.loginResponse!!.dedupDevices.device_id, folder: String = "/") {
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val request = Request.Builder().url("https://" + Store.HOST + "/evs/postFile")
            .header("x-auth-token", token)
            .header("uid", email)
            .header("device_id", deviceId)
            .header("file_name", URLEncoder.encode(name, "UTF-8"))
            .header("file_size", bytes.size.toString())
            .header("p", folder)
            .header("chk", md5)
            .header("file_lmd", taken.toString())
            .header("capture_time", "{\"ct\":\"$taken\",\"lc\":\"$place\",\"ft\":\"0\",\"vd\":\"null\"}")
            .post(bytes.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        OkHttpClient().newCall(request).execute().use { assertTrue(it.body!!.string().contains("SUCCESS")) }
    }

    /**
     * Backs a file up from another phone of the account, which signs in on its own: its token and the
     * account's phone device, as the server gives them.
     */
    @JvmStatic
    fun backUpFromAnotherPhone(email: String, password: String, name: String, bytes: ByteArray) {
        fun ask(call: String) = OkHttpClient().newCall(Request.Builder().url("https://" + Store.HOST + "/evs/" + call).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        val user = URLEncoder.encode(email, "UTF-8")
        val secret = URLEncoder.encode(password, "UTF-8")
        val token = ask("generate?uid=$user&pwd=$secret")["auth_token"].asString
        val device = ask("MediaCloud_Devices.jsp?type=android&username=$user&password=$secret")["dedupDevices"].asJsonObject["device_id"].asString
        backUp(email, name, bytes = bytes, token = token, deviceId = device)
    }
}

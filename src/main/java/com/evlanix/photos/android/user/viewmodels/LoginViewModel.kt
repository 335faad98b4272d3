/*
 * Drives login and sign-up, posting each outcome as a Resource code in a ValueHolder through
 * _loginResult. Each entry point builds a LoginRequest from the trimmed email, its encrypted
 * Base64 form and the device model, then checks connectivity. A password login either hands a
 * reCAPTCHA check to LoginRequestCallback or calls loginWithoutRecaptcha directly. Sign-up calls
 * loginSecure, and Firebase sign-in results reach it through handleFirebaseAuthResult. setLoading
 * keeps a Compose state and a LiveData flag in step: both are set when a request starts and
 * cleared after each shown login response.
 */
package com.evlanix.photos.android.user.viewmodels

import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.common.AesEncryptor
import app.common.CommonData
import app.common.checkAuthRequiredTask
import app.common.Resource
import app.common.ValueHolder
import app.remote.PhotosApi
import app.user.auth2.LoginRequestCallback
import app.user.repository.UserRepository
import app.logging.AppLogger
import com.google.android.gms.safetynet.SafetyNet
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.user.data.model.LoginResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LoginViewModel(
    private val remoteDataSource: PhotosApi,
    networkMonitor: NetworkMonitor,
    private val userRepo: UserRepository
) : BaseViewModel(networkMonitor) {

    /** Loading state for Compose observers. */
    var _loadingDataLoading = mutableStateOf(false)
    private val _loadingData = MutableLiveData(false)
    val _loadingDataLive = _loadingData
    /**
     * Codes seen here: 1 carries a successful LoginResponse, 2 a message with the stay-on-page
     * flag, and 3 marks a sign-up request starting.
     */
    private val _loginResult = MutableLiveData<ValueHolder<Resource<Any?>>>()
    var _loginResultLive = _loginResult
    var isRecaptchaPending = false

    lateinit var loginRequest: LoginRequest
    var email = ""
    var password = ""

    /**
     * Collects userRepo.observeSyncPaused() only while the LiveData has active observers.
     */
    val isUserAutoSuggestOn = userRepo.observeSyncPaused().asLiveData()

    fun postMessage(msg: String, needToStayInPage: Boolean?) {
        _loginResult.value = ValueHolder((Resource(2, needToStayInPage, msg)))
    }

    fun performLogin(email: String, password: String) {
        val trimmedEmail = email.trim()
        val trimmedPassword = password.trim()
        // Base64.DEFAULT output contains line breaks, including a trailing newline, and these stay
        // in the request.
        val encodeEmailPattern = Base64.encodeToString(
            AesEncryptor().encrypt(
                email.trim().toByteArray(charset = Charsets.UTF_8)
            ), Base64.DEFAULT
        )

        // The last two fields stay empty for a password login, while sign-up puts the secret in
        // the sixth.
        loginRequest = LoginRequest(
            trimmedEmail,
            trimmedPassword,
            encodeEmailPattern,
            CommonData.deviceModel,
            "android",
            "",
            ""
        )
        isRecaptchaPending = false
        if (networkMonitor.isNetworkConnected()) {
            setLoading(true, true)
            // runBlocking blocks the calling thread until checkAuthRequiredTask returns.
            if (runBlocking { checkAuthRequiredTask() }) {
                // verify with reCAPTCHA before logging in
                SafetyNet.getClient(IDrivePhotosApp.appContext)
                    .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                    .addOnSuccessListener(LoginRequestCallback(this, loginRequest))
                    .addOnFailureListener { }
            } else {
                // With no reCAPTCHA needed, the login runs in viewModelScope, so it is cancelled
                // if the view model is cleared.
                viewModelScope.launch { loginWithoutRecaptcha() }
            }
        } else {
            // Offline, the message is posted with needToStayInPage false and loading is left
            // unchanged.
            postMessage(
                IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available), false
            )
        }
    }

    fun callSignUpAPI(emailOfUser: String, secret: String, mail: String) {
        val userEmail = emailOfUser.trim()
        val encodeEmailPattern = Base64.encodeToString(
            AesEncryptor().encrypt(
                emailOfUser.trim().toByteArray(charset = Charsets.UTF_8)
            ), Base64.DEFAULT
        )
        loginRequest = LoginRequest(
            userEmail,
            "",
            encodeEmailPattern,
            CommonData.deviceModel,
            "android",
            secret,
            ""
        )
        isRecaptchaPending = false
        if (networkMonitor.isNetworkConnected()) {
            setLoading(true, true)
            viewModelScope.launch {
                // Code 3 is posted before the network call is made.
                _loginResult.value = ValueHolder((Resource(3, null, null)))

                AppLogger.instance.log("login api started at ${System.currentTimeMillis()}")
                val result = remoteDataSource.loginSecure(loginRequest)
                AppLogger.instance.log("login api response came at ${System.currentTimeMillis()}")
                // A non-2xx response posts nothing; only the loading flags are cleared below.
                if (result.isSuccessful) {
                    /**Handling success  result **/
                    val response = result.body()
                    if (response?.res == "SUCCESS") {
                        // An empty password in the response is replaced with the trimmed password
                        // property, not with the value passed to performLogin.
                        if (response.password?.isEmpty() == true) {
                            response.password = password.trim()
                        }

                        // Only the mail values "gapp" and "aplapp" clear device settings;
                        // handleFirebaseAuthResult passes "aplapp".
                        if (mail == "gapp" || mail == "aplapp")
                            userRepo.clearDeviceSettings()
                        _loginResult.value = ValueHolder((Resource(1, response, null)))
                        // The Firebase session is signed out after the success is posted.
                        FirebaseAuth.getInstance().signOut()
                    } else {
                        // A missing body or description posts nothing.
                        response?.desc?.let { postMessage(it, false) }
                    }
                }
                setLoading(false, false)
            }
        } else {
            postMessage(IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available), false)
        }
    }

    /**
     * Logs in with the stored request. A refused login posts the server's description with
     * needToStayInPage true: the user stays on the login page (an account type this app doesn't
     * serve is sent on to the other app from there).
     */
    suspend fun loginWithoutRecaptcha() {
        val result = remoteDataSource.login(loginRequest)
        val response = result.body()
        // A missing body, a failed HTTP status or any res other than SUCCESS all take the error
        // branch.
        if (result.isSuccessful && response?.res == "SUCCESS") {
            _loginResult.value = ValueHolder(Resource(1, response, null))
        } else {
            // The token error text stands in when no description came back.
            postMessage(response?.desc ?: IDrivePhotosApp.appContext.getString(R.string.error_token_null_error), true)
        }
        setLoading(false, false)
    }

    fun handleFirebaseAuthResult(authResult: AuthResult) {
        val parsedClaims = authResult.additionalUserInfo?.profile
        // If the profile or its sub claim is missing, toString turns the null into the text
        // "null", which becomes the secret.
        val secret = parsedClaims?.get("sub").toString()

        // Without an email on the Firebase user, no sign-up request is made.
        authResult.user?.email?.let { mail -> callSignUpAPI(mail, secret, "aplapp") }
    }

    /**
     * loadingState drives Compose observers and parentViewstate drives the LiveData; the shown
     * callers always pass equal values.
     */
    private fun setLoading(loadingState: Boolean, parentViewstate: Boolean) {
        _loadingDataLoading.value = loadingState
        _loadingData.value = parentViewstate
    }
}

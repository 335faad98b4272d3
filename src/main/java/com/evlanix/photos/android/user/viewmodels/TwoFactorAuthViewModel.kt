/*
 * Drives the two-factor sign-in screen's resend-OTP request and its countdown timer.
 * callResendOtpApi encrypts the login credentials and calls PhotosApi.resendOtp in viewModelScope,
 * reporting progress and the response body through resendOtpResult. An unsuccessful response and a
 * missing network both go to loginResult through postError instead. Compose state fields and the
 * progressVisible LiveData carry UI state, with setLoadingState updating loadingState and
 * progressVisible together. startTimer hands this view model to a TwoFactorCountDownTimer, which
 * cancelTimer stops.
 */
package com.evlanix.photos.android.user.viewmodels

import android.util.Base64
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.user.data.model.LoginResponse
import com.evlanix.photos.android.user.data.model.ResendOtpRequest
import com.evlanix.photos.android.user.data.model.ResendOtpResponse
import app.common.AesEncryptor
import app.common.Resource
import app.common.ValueHolder
import kotlinx.coroutines.launch
import app.logging.AppLogger
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.mutableStateOf
import app.remote.PhotosApi
import app.user.repository.UserRepository
import app.user.auth2.TwoFactorCountDownTimer

class TwoFactorAuthViewModel(
    val remoteDataSource: PhotosApi,
    networkMonitor: NetworkMonitor,
    private val userRepo: UserRepository
) : BaseViewModel(networkMonitor) {
    private var isVerifying = false
    var hasOtp = false

    /**
     * Backing LiveData for loginResult, which exposes the same object; postError is its only
     * writer here.
     */
    private val loginMutable = MutableLiveData<ValueHolder<Resource<LoginResponse>>>()
    var loginResult: MutableLiveData<ValueHolder<Resource<LoginResponse>>> = loginMutable
    var loadingState = mutableStateOf(false)
    var otp = mutableStateOf("")
    private var resendTimer: TwoFactorCountDownTimer? = null


    private val resendOtpMutable = MutableLiveData<ValueHolder<Resource<ResendOtpResponse>>>()
    var resendOtpResult: MutableLiveData<ValueHolder<Resource<ResendOtpResponse>>> = resendOtpMutable

    var timerSeconds = mutableStateOf(0L)
    private var resendAttempt = mutableStateOf("1")
    var resendLoading = mutableStateOf(false)
    var resendInProgress = mutableStateOf(false)
    var verifyLoading = mutableStateOf(false)

    private val progressVisibleMutable = MutableLiveData(false)
    val progressVisible = progressVisibleMutable

    /**
     * Sends a resend-OTP request built from the login credentials and the typed code. A non-empty
     * otp sets hasOtp, which nothing here clears again, and the code is trimmed, so "  123 " is
     * sent as "123".
     */
    fun callResendOtpApi(loginReq: LoginRequest, otp: String) {
        if (otp.isNotEmpty()) hasOtp = true
        // Username and password are each AES-encrypted with a fresh AesEncryptor and
        // Base64-encoded with DEFAULT flags, which break long output into lines; the fourth
        // argument is always false.
        val request = ResendOtpRequest(
            Base64.encodeToString(AesEncryptor().encrypt(loginReq.username.toByteArray()), Base64.DEFAULT),
            Base64.encodeToString(AesEncryptor().encrypt(loginReq.password.toByteArray()), Base64.DEFAULT),
            loginReq.deviceName,
            false,
            otp.trim()
        )
        // When offline, no request is sent and the loading state is left as it was; only an error
        // message is posted.
        if (networkMonitor.isNetworkConnected()) {
            // Loading and progress are switched on before the coroutine starts and switched off
            // after the response, whether it succeeded or not.
            setLoadingState(true, true)
            viewModelScope.launch {
                // A Resource with status 3 and no data is posted before the call; a successful
                // response posts status 1 with the body.
                resendOtpMutable.postValue(ValueHolder(Resource(3, null, null)))
                AppLogger.instance.log("login api started at ${System.currentTimeMillis()}")
                val response = remoteDataSource.resendOtp(request)
                AppLogger.instance.log("login api response came at ${System.currentTimeMillis()}")
                if (response.isSuccessful) {
                    resendOtpMutable.postValue(ValueHolder(Resource(1, response.body(), null)))
                    // resendLoading is cleared only on success, so a failed response leaves it
                    // unchanged.
                    resendLoading.value = false
                } else {
                    // A failed response is reported on loginResult, not resendOtpResult: the body's
                    // message when it carries one, else a general error.
                    postError(response.body()?.message ?: IDrivePhotosApp.appContext.getString(R.string.error_other))
                }
                setLoadingState(false, false)
            }
        } else {
            val msg =
                IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
            postError(msg)
        }
    }

    fun postError(msg: String) {
        loginMutable.postValue(ValueHolder(Resource(2, null, msg)))
    }


    /**
     * loadingState changes at once, while progressVisible is posted and reaches observers later,
     * so the two can briefly disagree.
     */
    fun setLoadingState(isOtpRequest: Boolean, progressBarVisibility: Boolean) {
        this.loadingState.value = isOtpRequest
        progressVisibleMutable.postValue(progressBarVisibility)
    }

    /**
     * Resend OTP timer
     */
    fun startTimer(twoFAType: String) {
        // A new timer replaces the stored reference, so cancelTimer stops only the most recently
        // started one.
        resendTimer = TwoFactorCountDownTimer(
            this,
            twoFAType
        )
        resendTimer?.start()
    }

    fun cancelTimer() {
        // Does nothing if no timer has been started.
        resendTimer?.cancel()
    }

}

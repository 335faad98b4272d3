/*
 * Fetches the user's storage and plan details for the gallery and spreads them into the user
 * repository, the stored login response and the view model's live data. The call checks the
 * network, reads credentials from CommonData, posts the request through photosApi and parses the
 * body with Gson. Only a "SUCCESS" result saves fields; the account type, status and trial days
 * then pick what is posted to accountExpiry, isFreeAccount and quotaText.
 */
package media.viewmodel.jobs

import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import com.evlanix.photos.android.user.data.model.QuotaRequest
import com.evlanix.photos.android.user.data.model.remote.FetchQuotaResponse
import app.common.CommonData
import com.google.gson.Gson
import okhttp3.ResponseBody

suspend fun GalleryViewModel.loadQuota() {
        if (!networkMonitor.isNetworkConnected()) {
            val noNetworkMsg = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
            showMessage(noNetworkMsg)
            return
        }

        val credentials = CommonData.getDataSource() ?: return
        val request = QuotaRequest(credentials.userName, credentials.password, credentials.encPassword)

        val apiResponse = photosApi.getStorageUsage(request)
        // An HTTP failure posts the response's status message as the quota text and saves nothing.
        if (!apiResponse.isSuccessful) {
            quotaText.postValue(apiResponse.message())
            return
        }

        // A missing body, or one Gson parses to null such as an empty string, ends the call with
        // nothing posted or saved.
        val responseBody = apiResponse.body() as ResponseBody? ?: return
        val json = responseBody.string()
        val fetchQuota = json?.let { Gson().fromJson(it, FetchQuotaResponse::class.java) } ?: return

        when {
            // A null res also lands here, since null is not "SUCCESS", and then no message is
            // shown.
            fetchQuota.res != "SUCCESS" -> {
                fetchQuota.res?.let { 
                    showMessage(it)
                }
            }

            else -> {
                // The login response is changed and re-saved only when one is held; a null data
                // centre or socket server keeps the stored value.
                val loginResponse = CommonData.loginResponse
                loginResponse?.apply {
                    fetchQuota.dataCenter?.let { data_center = it }
                    fetchQuota.websock_server?.let { websock_server = it }
                    userRepository.saveLoginResponse(this)
                }

                // Each field is saved under the setter shown; a null string is stored as "" while
                // trialDaysLeft is passed through as it is.
                userRepository.apply {
                    saveUserId(fetchQuota.optionId ?: "")
                    saveTimeZone(fetchQuota.totalQuota ?: "")
                    saveEmailAddress(fetchQuota.playType ?: "")
                    saveSocialToken(fetchQuota.accountStatus ?: "")
                    // The used storage goes where settings' storage line reads it (observeAccessToken).
                    saveAccessToken(fetchQuota.usedQuota ?: "")
                    saveTrialDaysLeft(fetchQuota.trialDaysLeft)
                }

                val accountType = fetchQuota.accountType
                val accountStatus = fetchQuota.accountStatus
                val trialDaysLeftStr = fetchQuota.trialDaysLeft
                
                // Order matters: type "Y" with status "2" posts only "renew" and leaves the free
                // flag as it was. A null type fails equals("P") and counts as paid.
                when {
                    accountType.equals("Y", ignoreCase = true) && accountStatus.equals("2", ignoreCase = true) -> {
                        accountExpiry.postValue("renew")
                    }
                    !accountType.equals("P", ignoreCase = true) -> {
                        accountExpiry.postValue("")
                        isFreeAccount.postValue(false)
                        userRepository.saveIsPlanFree(false)
                    }

                    else -> {
                        isFreeAccount.postValue(true)
                        userRepository.saveIsPlanFree(true)
                        
                        // Logic for trial days left
                        trialDaysLeftStr?.let { daysStr ->
                            val days = if (daysStr.isEmpty()) 0 else daysStr.toInt()
                            
                            // Days come from trialDaysLeftStr: "" gives 0 and "upgrade" plus the
                            // expired text, "1" gives the singular suffix, "5" the plural. A
                            // non-numeric value makes toInt throw out of loadQuota, and a null
                            // value posts nothing.
                            when {
                                days <= 0 -> {
                                    accountExpiry.postValue("upgrade")
                                    quotaText.postValue(IDrivePhotosApp.appContext.getString(R.string.free_trail_expired))
                                }
                                
                                days == 1 -> {
                                    val appCtx = IDrivePhotosApp.appContext
                                    val text = "${appCtx.getString(R.string.free_trail_days)}$daysStr${appCtx.getString(R.string.trail_day)}"
                                    quotaText.postValue(text)
                                }
                                
                                else -> {
                                    val appCtx = IDrivePhotosApp.appContext
                                    val text = "${appCtx.getString(R.string.free_trail_days)}$daysStr${appCtx.getString(R.string.trail_days)}"
                                    quotaText.postValue(text)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

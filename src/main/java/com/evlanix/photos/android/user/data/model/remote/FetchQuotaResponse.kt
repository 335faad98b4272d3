/*
 * Holds the fields of one JSON response decoded by Gson, where each @SerializedName key names the
 * JSON field that fills the property declared under it.
 */
package com.evlanix.photos.android.user.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String, so a key missing from the JSON leaves that property null.
 * Counts, dates and flags stay text that callers must parse. Property names differ from their keys
 * in places, such as free_trial_days filling trialDaysLeft, so search by key when matching the
 * server's JSON.
 */
data class FetchQuotaResponse(
    @SerializedName("international_add_flag")
    val internationalAddFlag: String?,
    @SerializedName("res")
    val res: String?,
    @SerializedName("configType")
    val configType: String?,
    @SerializedName("playtype")
    val playType: String?,
    @SerializedName("discountval")
    val discountVal: String?,
    @SerializedName("totalquota")
    val totalQuota: String?,
    @SerializedName("accounttype")
    val accountType: String?,
    @SerializedName("creation_date")
    val creationDate: String?,
    @SerializedName("usedquota")
    val usedQuota: String?,
    @SerializedName("acctype")
    val accType: String?,
    @SerializedName("planCode")
    val planCode: String?,
    @SerializedName("configstatus")
    val configStatus: String?,
    @SerializedName("free_trial_days")
    val trialDaysLeft: String?,
    @SerializedName("enddate")
    val endDate: String?,
    @SerializedName("servername")
    val serverName: String?,
    @SerializedName("optionid")
    val optionId: String?,
    @SerializedName("serverTime")
    val serverTime: String?,
    @SerializedName("encstatus")
    val encStatus: String?,
    @SerializedName("username")
    val userName: String?,
    @SerializedName("data_center")
    val dataCenter: String?,
    @SerializedName("accountStatus")
    val accountStatus: String?,
    @SerializedName("websock_server")
    val websock_server: String?
)

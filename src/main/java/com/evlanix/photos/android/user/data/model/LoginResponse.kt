/*
 * Models the server's reply to a login as a Gson-annotated data class: account, name and email
 * details, server and data-center names, encryption and 2FA status, plus optional token and
 * credential fields.
 */
package com.evlanix.photos.android.user.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads JSON keys under the property names, except alt_mail and 2fa_type, which the
 * annotations map to altMail and TwoFAType.
 */
data class LoginResponse (
    val acc_type: String,
    val auth_required: Boolean,
    val configstatus: String,
    val configtype: String?,
    val creation_date: String,
    var data_center: String,
    var dedupDevices: DedupDevices,
    val emailid: String,
    val encstatus: String,
    val firstname: String,
    val free_trial_days: Int,
    val international_add_flag: String,
    val lastname: String,
    val res: String,
    var servername: String,
    var username: String? = null,
    var password: String? = null,
    var desc: String,
    var isEmpty: Boolean,
    var websock_server: String? = null,
    var isEVSUser: Boolean? = false,
    @SerializedName("alt_mail")
    var altMail: Boolean,
    @SerializedName("2fa_type")
    var TwoFAType: String,

    val is2FAEnabled: Boolean,
    val email: String,
    var encPassword:String?,
    val phone: String?,
    var token: Token?

    )

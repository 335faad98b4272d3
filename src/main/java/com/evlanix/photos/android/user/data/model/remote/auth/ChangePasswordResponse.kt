/*
 * Holds the res, desc and sync_password attributes of a changepassword XML reply, read with Simple
 * XML, as optional strings.
 */
package com.evlanix.photos.android.user.data.model.remote.auth

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "changepassword")
data class ChangePasswordResponse
@JvmOverloads constructor(
    @field:Attribute(name = "res", required = false) var result: String? = "",
    @field:Attribute(name = "desc", required = false) var description: String? = "",
    @field:Attribute(name = "sync_password", required = false)  var syncPwd: String? ="")

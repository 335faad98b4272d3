/*
 * Binds a tree XML element's optional message and token attributes, each empty when absent;
 * strict=false ignores unmapped content.
 */
package com.evlanix.photos.android.user.data.model.remote.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "tree", strict = false)
data class TokenTree @JvmOverloads constructor(
    @field:Attribute(name = "message", required = false) var message: String = "",
    @field:Attribute(name = "token", required = false) var token: String = ""
)

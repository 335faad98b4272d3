/*
 * Simple XML maps the message, desc and ws_client attributes of a tree element. With strict =
 * false, other content is ignored, and missing attributes keep their defaults.
 */
package com.evlanix.photos.android.internal.helper.network

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "tree", strict = false)
data class CommonApiResponse @JvmOverloads constructor(
    @field:Attribute(
        name = "message", required = false
    ) var message: String? = "",
    @field:Attribute(
        name = "desc",
        required = false
    ) var desc: String? = "",
    @field:Attribute(
        name = "ws_client",
        required = false
    ) var ws_client: String? = ""
)

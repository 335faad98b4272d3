/*
 * Records one server ping: host, IP, min, average and max values, and an availability flag that
 * defaults to true.
 */
package com.evlanix.photos.android.user.data.model.remote.nearbyservers

data class PingData(
    var host: String? = "",
    var ip: String? = "0.0.0.0",
    var min: Double? = 0.0,
    var average: Long = 0,
    var max: Double? = 0.0,
    var isAvailable: Boolean = true)

package com.evlanix.photos.android.internal.helper.network

import hn.z_2
import om.r_2
import java.io.IOException

/**
 * T is the success body and U the error body. Nothing fills the unused slot, so every case fits
 * any NetworkResponse<T, U>.
 */
sealed class NetworkResponse<out T : Any, out U : Any> {

    data class Success<T : Any>(val response: z_2<T>) : NetworkResponse<T, Nothing>() {
        val headers: r_2 = response.a.H
        val body: T = response.b
    }

    data class ApiError<U : Any>(val body: U, val code: Int) : NetworkResponse<Nothing, U>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()
}

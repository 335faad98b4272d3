/*
 * Models a Retrofit call's outcome as one of four cases: a successful Response with its headers
 * and body, an API error body with its HTTP code, an IOException, or any other throwable.
 */
package com.evlanix.photos.android.internal.helper.network

import okhttp3.Headers
import retrofit2.Response
import java.io.IOException

sealed class NetworkResponse<out T : Any, out U : Any> {

    data class Success<T : Any>(val response: Response<T>) : NetworkResponse<T, Nothing>() {
        val headers: Headers = response.raw().headers
        val body: T = response.body() as T
    }

    data class ApiError<U : Any>(val body: U, val code: Int) : NetworkResponse<Nothing, U>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()
}

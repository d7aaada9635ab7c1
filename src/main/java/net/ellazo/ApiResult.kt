/*
 * The outcome of an API call: a success body, an error body with its HTTP code, an IOException, or
 * another failure.
 */
package net.ellazo

import java.io.IOException

sealed class ApiResult<T> {
    data class Success<T : Any>(val body: T) : ApiResult<T>()
    data class ApiError<T>(
        val body: String,
        val code: Int
    ) : ApiResult<T>()
    data class NetworkError<T>(val error: IOException) : ApiResult<T>()
    data class UnknownError<T>(val error: Throwable?) : ApiResult<T>()
}

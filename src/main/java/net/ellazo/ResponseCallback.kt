/*
 * Turns Retrofit callback outcomes into ApiResult values and forwards each one to the wrapped
 * callback as a successful Response tied to apiCall. The shown code never calls onFailure on the
 * wrapped callback.
 */
package net.ellazo

import android.util.Log
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ResponseCallback(
    private val callback: Callback<Any>,
    private val apiCall: ApiCall<Any>
) :
    Callback<Any> {

    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        // An IOException becomes NetworkError; any other throwable becomes UnknownError.
        val result: ApiResult<Any> = if (throwable is IOException)
            ApiResult.NetworkError(throwable)
        else
            ApiResult.UnknownError(throwable)
        callback.onResponse(apiCall, Response.success(result))
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val body = response.body()
        val code = response.code()
        val error = response.errorBody()
        if (response.isSuccessful) {
            // A 2xx response with no body, such as 204, becomes UnknownError(null).
            if (body != null) {
                callback.onResponse(apiCall, Response.success(ApiResult.Success(body)))
            } else {
                callback.onResponse(apiCall, Response.success(ApiResult.UnknownError<Any>(null)))
            }
        } else {
            if (error != null) {
                // The error body is read once into a variable and reused for the log and the
                // result. For example, a 404 with text produces ApiError(text, 404).
                val errorResopnse = error!!.string()
                Log.d("NetworkRequest", "contentType: " + error!!.contentType().toString())
                Log.d("NetworkRequest", "error: $errorResopnse" )

               callback.onResponse(apiCall, Response.success(ApiResult.ApiError<Any>(errorResopnse, code)))
            } else {
                // A non-2xx response without an error body becomes UnknownError(null), and the
                // status code is dropped.
                callback.onResponse(apiCall, Response.success(ApiResult.UnknownError<Any>(null)))
            }
        }
    }
}

/*
 * A Retrofit call adapter that wraps each Call in an ApiCall and reports the response type given
 * at construction.
 */
package net.ellazo

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

internal class ApiCallAdapter<S>(
    private val type: Type
) :
    CallAdapter<S, ApiCall<S>> {

    override fun adapt(call: Call<S>): ApiCall<S> {
        return ApiCall(call)
    }

    override fun responseType(): Type {
        return type
    }

}

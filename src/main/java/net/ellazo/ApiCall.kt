package net.ellazo

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps a Retrofit call so that its callback always gets onResponse with an ApiResult body, as
 * ResponseCallback maps it.
 */
internal class ApiCall<S>(private val delegate: Call<S>) : Call<S> {

    @Suppress("UNCHECKED_CAST")
    override fun enqueue(callback: Callback<S>) {
        delegate.enqueue(ResponseCallback(callback as Callback<Any>, this as ApiCall<Any>) as Callback<S>)
    }

    /**
     * Runs the call on this thread and maps its outcome the same way as enqueue.
     */
    @Suppress("UNCHECKED_CAST")
    override fun execute(): Response<S> {
        var mapped: Response<Any>? = null
        val sink = object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) { mapped = response }
            override fun onFailure(call: Call<Any>, t: Throwable) {}
        }
        val responseCallback = ResponseCallback(sink, this as ApiCall<Any>)
        try {
            responseCallback.onResponse(delegate as Call<Any>, delegate.execute() as Response<Any>)
        } catch (t: Throwable) {
            responseCallback.onFailure(delegate as Call<Any>, t)
        }
        return mapped as Response<S>
    }

    override fun clone(): Call<S> = ApiCall(delegate.clone())

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}

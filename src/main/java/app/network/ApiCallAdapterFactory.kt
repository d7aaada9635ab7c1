package app.network

import net.ellazo.ApiCallAdapter
import net.ellazo.ApiResult
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Serves the service methods declared as `suspend fun x(): ApiResult<T>`: Retrofit sees them as
 * Call<ApiResult<T>>, and the body is converted as T. Any other return type is left to the other
 * factories.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) {
            return null
        }
        return ApiCallAdapter<Any>(getParameterUpperBound(0, resultType))
    }
}

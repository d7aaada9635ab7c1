/*
 * Turns each remote preload request into a callback result by one shared pattern. The data-source
 * fetch runs inside withContext(Dispatchers.IO), the returned ApiResult is matched back on the
 * caller's dispatcher, and the matching callback is invoked there. Success bodies are either cast
 * straight to the target type (asset, metadata) or, for Response2-wrapped endpoints, have their
 * inner response serialized with Gson and parsed back into the model class. ApiError passes its
 * body through as the message, while network and unknown failures get fixed strings. The class
 * keeps no state besides the data source, so its methods need no call order.
 */
package preload.callback

import app.network.response.Response2
import app.preload.remote.PreloadDataSource
import app.userdata.User
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ApaLauncher
import model.ConfigMetadata
import model.StartHeaderInfo
import model.SuspendedAccount
import net.ellazo.ApiResult

class PreloadRepositoryImp(
    val dataSource: PreloadDataSource
) {

    suspend fun getAsset(sessionKey: String, callback: AssetCallback) {
        when (val result = withContext(Dispatchers.IO) { dataSource.fetchApaAsset(sessionKey) }) {
            is ApiResult.Success -> {
                val dataClass = result.body
                // Generic arguments are erased at run time, so this cast checks only that the body
                // is a LinkedTreeMap; a body of another class throws ClassCastException out of
                // getAsset instead of reaching onError, and non-String values inside the map would
                // fail only when read.
                callback.onSuccess(dataClass as LinkedTreeMap<String, String>)
            }

            is ApiResult.ApiError -> {
                val error = result.body
                callback.onError(error)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getLauncher(callback: LauncherCallback) {
        // A new Gson per call, used only for the serialize-and-parse round trip below.
        val gson = Gson()
        when (val result = withContext(Dispatchers.IO) { dataSource.fetchApaLauncher() }) {
            is ApiResult.Success -> {
                val dataClass = result.body

                // No status check here, unlike getStartHeaderInfo: any Response2 status leads to
                // parsing and onSuccess.
                val response =
                    (dataClass as Response2).response
                // Serializing the untyped response and parsing it back maps its structure onto
                // ApaLauncher by field name; Gson ignores JSON keys that have no matching field.
                val usersJson = gson.toJson(response)
                val users = gson.fromJson(usersJson, ApaLauncher::class.java)
                callback.onSuccess(users)
            }

            is ApiResult.ApiError -> {
                val error = result.body
                callback.onError(error)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getMetadata(assetId: String, callback: MetadataCallback) {
        when (val result = withContext(Dispatchers.IO) { dataSource.fetchApaMetadata(assetId) }) {
            is ApiResult.Success -> {
                val dataClass = result.body
                // Direct cast, as in getAsset: a body that is not already a ConfigMetadata throws
                // ClassCastException rather than calling onError.
                callback.onSuccess(dataClass as ConfigMetadata)
            }

            is ApiResult.ApiError -> {
                val error = result.body
                callback.onError(error)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getStartHeaderInfo(
        callback: StartHeaderCallback
    ) {
        val gson = Gson()
        when (
            val result =
                withContext(Dispatchers.IO) { dataSource.fetchStartHeaderInfo() }
        ) {
            is ApiResult.Success -> {
                // The cast comes before the status check, so a body of another class throws
                // instead of reaching onError.
                val apiResponse = result.body as Response2
                // Only statuses 200 and 0 pass; for example, status 500 in an otherwise successful
                // call gives onError("Unknown Error"), and the payload is never parsed.
                if (apiResponse.status != 200 && apiResponse.status != 0) {
                    callback.onError("Unknown Error")
                } else {
                    val additionalProp = apiResponse.response
                    val usersJson = gson.toJson(additionalProp)
                    val users = gson.fromJson(usersJson, StartHeaderInfo::class.java)
                    callback.onSuccess(users)
                }
            }

            is ApiResult.ApiError -> {
                val error = result.body
                callback.onError(error)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getSuspendedAccount(
        callback: SuspendedAccountCallback
    ) {
        val gson = Gson()
        when (
            val result =
                withContext(Dispatchers.IO) { dataSource.fetchSuspendedAccount() }
        ) {
            is ApiResult.Success -> {
                // Same unwrap and round trip as getLauncher, also with no status check, parsed
                // into SuspendedAccount.
                val dataClass = result.body

                val response =
                    (dataClass as Response2).response
                val usersJson = gson.toJson(response)
                val users = gson.fromJson(usersJson, SuspendedAccount::class.java)
                callback.onSuccess(users)
            }

            is ApiResult.ApiError -> {
                val error = result.body
                callback.onError(error)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    suspend fun getUserIsloggedIn(
        callback: UserCallback
    ) {
        val gson = Gson()
        when (
            val result =
                withContext(Dispatchers.IO) { dataSource.fetchIsLoggedIn() }
        ) {
            is ApiResult.Success -> {
                // Same unwrap and round trip as getLauncher, parsed into User; the response status
                // is not checked.
                val dataClass = result.body

                val response =
                    (dataClass as Response2).response
                val usersJson = gson.toJson(response)
                val users = gson.fromJson(usersJson, User::class.java)
                callback.onSuccess(users)
            }

            is ApiResult.ApiError -> {
                val error = result.body
                callback.onError(error)
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }

            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }
}

/*
 * Runs user and session requests through a UserDataSource on Dispatchers.IO and reports each
 * outcome to a caller-supplied callback instead of returning it. Each method makes one remote
 * call, then branches on ApiResult: Success, ApiError, NetworkError or UnknownError. On success,
 * Gson serializes the response body to JSON and parses it back as a domain type such as User,
 * UserInfo or UserModify. Errors reach the callback as a parsed ErrorResponse, the raw error body,
 * or the fixed strings "Network Error" and "Unknown Error". Apart from the injected data source,
 * calls share no state, and each method creates its own Gson instance.
 */
package app.session

import android.content.Context
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.contentlabel.fromJsonOrNull
import app.network.response.DataResponse
import app.network.response.ErrorResponse
import app.userdata.User
import app.userdata.UserInfo
import app.userdata.UserModify
import app.userremote.UserDataSource
import app.userremote.advertisingLogin
import app.userremote.advertisingPostLogin
import app.userremote.getUserInfo
import app.userremote.ottLogout
import app.userremote.postLogin
import app.userremote.postLoginByHash
import app.userremote.postLogout
import app.userremote.postPushSession
import app.userremote.postRegister
import app.userremote.postRegisterIPTelmex
import app.userremote.postSendTemporalCode
import app.userremote.postUserModify
import app.userremote.requestIsLoggedIn
import app.userremote.requestRefreshToken
import app.userremote.setTermsAndConditions
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult

/**
 * Every request goes through remoteDataSource. Callbacks run on the caller's coroutine context,
 * because withContext switches back once the IO block returns.
 */
class UserRepositoryImp(
    val remoteDataSource: UserDataSource
) : SessionService {
    /**
     * Asks the server whether the session is still logged in. On success the callback receives a
     * User; on ApiError it receives the unparsed error body string.
     */
    override suspend fun releaseSession(callback: SessionService.StateCallback) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.requestIsLoggedIn()
            }
        if (result is ApiResult.Success) {
            // The response field is written out to JSON and read back as User, so whatever shape
            // Gson gave it (a map, for instance) is converted field by field into User.
            val json = gson.toJson(result.body.response)
            val user: User = gson.fromJson(json, User::class.java)
            callback.onSuccess(user)
        } else if (result is ApiResult.ApiError) {
            callback.onError(result.body)
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Ends the session through one of two logout calls. CVAdvertisingConfig.enable chooses which
     * one. SessionRepository's singleton must already hold an sdk with a context before this runs,
     * because the config is read from that context.
     */
    override suspend fun initSession(callback: SessionService.InitCallback) {
        val gson = Gson()
        val context: Context =
            SessionRepository.getInstance().sdk.context
        val cvConfig = CVAdvertisingConfig.getConfig(context)
        // With the advertising config disabled, postLogout is used and an ApiError body is parsed
        // into an ErrorResponse for the callback.
        if (!cvConfig.enable) {
            val result =
                withContext(Dispatchers.IO) {
                    remoteDataSource.postLogout()
                }
            if (result is ApiResult.Success) {
                callback.onSuccess()
            } else if (result is ApiResult.ApiError) {
                // A body that Gson cannot parse is reported as "Unknown Error".
                callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
            } else if (result is ApiResult.NetworkError) {
                callback.onError("Network Error")
            } else if (result is ApiResult.UnknownError) {
                callback.onError("Unknown Error")
            }
        } else {
            // With the advertising config enabled, ottLogout is used instead.
            val result =
                withContext(Dispatchers.IO) {
                    remoteDataSource.ottLogout()
                }
            if (result is ApiResult.Success) {
                callback.onSuccess()
            } else if (result is ApiResult.ApiError) {
                // In this branch the API error body is never read, so every server-side failure
                // looks the same to the caller.
                callback.onError("Unknown Error")
            } else if (result is ApiResult.NetworkError) {
                callback.onError("Network Error")
            } else if (result is ApiResult.UnknownError) {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Sends the access token to requestRefreshToken. On success the callback receives only the
     * string form of body.data, not a parsed object.
     */
    override suspend fun loadConfig(
        accessToken: String,
        callback: SessionService.ReleaseCallback
    ) {
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.requestRefreshToken(accessToken)
            }
        if (result is ApiResult.Success) {
            callback.onSuccess(result.body.data.toString())
        } else if (result is ApiResult.ApiError) {
            callback.onError(result.body)
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Logs in through advertisingPostLogin with a username alone. The success body is nested: it
     * is first parsed as DataResponse, and then its data field is converted to User.
     */
    override suspend fun saveState(
        username: String,
        callback: SessionService.LoadCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.advertisingPostLogin(username)
            }
        if (result is ApiResult.Success) {
            // Both conversions happen inside the try, so a body that does not fit DataResponse or
            // User produces "Unknown Error" instead of an exception. No suspending call sits
            // inside this block.
            try {
                val data = gson.fromJson(gson.toJson(result.body), DataResponse::class.java)

                val user: User = gson.fromJson(gson.toJson(data.data), User::class.java)
                callback.onSuccess(user)
            } catch (ex: Exception) {
                callback.onError("Unknown Error")
            }
        } else if (result is ApiResult.ApiError) {
            // The error body is parsed into DataResponse and serialized back to JSON. Gson drops
            // any fields that DataResponse does not declare, so the caller sees only the known
            // fields.
            val apiError = gson.fromJsonOrNull(result.body, DataResponse::class.java)
            callback.onError(gson.toJson(apiError))
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Works like saveState but also sends a password. Both arguments are force-unwrapped inside
     * the IO block. A null value therefore throws NullPointerException out of this method before
     * any request is made, and the callback is never called.
     */
    suspend fun advertisingLogin(
        username: String?,
        password: String?,
        callback: SessionService.LoadCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.advertisingLogin(username!!, password!!)
            }
        if (result is ApiResult.Success) {
            try {
                val data = gson.fromJson(gson.toJson(result.body), DataResponse::class.java)
                val user: User = gson.fromJson(gson.toJson(data.data), User::class.java)
                callback.onSuccess(user)
            } catch (ex: Exception) {
                callback.onError("Unknown Error")
            }
        } else if (result is ApiResult.ApiError) {
            val apiError = gson.fromJsonOrNull(result.body, DataResponse::class.java)
            callback.onError(gson.toJson(apiError))
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Logs in with a token through postLoginByHash and converts the response field to User, using
     * the same success and error handling as postLogin.
     */
    override suspend fun restoreState(
        token: String,
        callback: SessionService.LoadCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.postLoginByHash(token)
            }
        if (result is ApiResult.Success) {
            val json = gson.toJson(result.body.response)
            val user: User = gson.fromJson(json, User::class.java)
            callback.onSuccess(user)
        } else if (result is ApiResult.ApiError) {
            callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Fetches profile data for a token and converts it to UserInfo.
     */
    suspend fun getUserInfo(
        token: String,
        callback: SessionService.ResultCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.getUserInfo(token)
            }
        if (result is ApiResult.Success) {
            // A successful HTTP result whose response field is null is still treated as a failure.
            // The callback gets the body's toString() text, so the caller can see whatever else
            // the body held.
            if (result.body.response == null) {
                val response = "${result.body}"
                callback.onError(response)
            } else {
                val json = gson.toJson(result.body.response)
                val user: UserInfo = gson.fromJson(json, UserInfo::class.java)
                callback.onSuccess(user)
            }
        } else if (result is ApiResult.ApiError) {
            callback.onError(result.body)
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Logs in with username and password. Success yields a User; an ApiError body is parsed as
     * ErrorResponse.
     */
    suspend fun postLogin(
        username: String,
        password: String,
        callback: SessionService.LoadCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.postLogin(username, password)
            }
        if (result is ApiResult.Success) {
            val json = gson.toJson(result.body.response)
            val user: User = gson.fromJson(json, User::class.java)
            callback.onSuccess(user)
        } else if (result is ApiResult.ApiError) {
            callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Sends the credentials to postPushSession. Success carries no payload, so only onSuccess() is
     * called.
     */
    override suspend fun authenticate(
        username: String,
        password: String,
        callback: SessionService.RestoreCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.postPushSession(username, password)
            }
        if (result is ApiResult.Success) {
            callback.onSuccess()
        } else if (result is ApiResult.ApiError) {
            callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Registers a user. The data source receives a fixed third argument of "1" along with the
     * credentials.
     */
    suspend fun postRegister(
        username: String,
        password: String,
        callback: SessionService.LoadCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.postRegister(username, password, "1")
            }
        if (result is ApiResult.Success) {
            val json = gson.toJson(result.body.response)
            val user: User = gson.fromJson(json, User::class.java)
            callback.onSuccess(user)
        } else if (result is ApiResult.ApiError) {
            callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Registers a user with a token plus a merged parameter map. The whole body is wrapped in try
     * so that any exception from building parameters, the request or parsing ends up in the
     * callback.
     */
    suspend fun postRegisterIp(
        token: String,
        otherParams: MutableMap<String?, String?>,
        username: String,
        password: String,
        callback: SessionService.LoadCallback
    ) {
        try {
            val gson = Gson()
            // Maps are merged in order: caller params, then common params, then session params. A
            // later putAll overwrites a duplicate key. For example, if otherParams has "x" to "a"
            // and sessionParams has "x" to "b", then "b" is sent. The LinkedHashMap keeps each key
            // at the position where it was first inserted.
            val params: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
            params.putAll(otherParams)
            params.putAll(remoteDataSource.buildCommonParams())
            params.putAll(remoteDataSource.session.sessionParams())
            val result =
                withContext(Dispatchers.IO) {
                    remoteDataSource.postRegisterIPTelmex(
                        token, params as Map<String, String>, username, password, "1"
                    )
                }
            if (result is ApiResult.Success) {
                val json = gson.toJson(result.body.response)
                val user: User = gson.fromJson(json, User::class.java)
                callback.onSuccess(user)
            } else if (result is ApiResult.ApiError) {
                // Unlike the other methods, this uses fromJson, so a malformed error body throws
                // here and the outer catch turns it into "Unknown Error".
                val error: ErrorResponse = gson.fromJson(result.body, ErrorResponse::class.java)
                callback.onError(error)
            } else if (result is ApiResult.NetworkError) {
                callback.onError("Network Error")
            } else if (result is ApiResult.UnknownError) {
                callback.onError("Unknown Error")
            }
        } catch (ex: Exception) {
            // Cancellation is rethrown so that cancelling the calling coroutine still stops it,
            // rather than being reported as an ordinary error.
            if (ex is CancellationException) throw ex
            callback.onError("Unknown Error")
        }
    }

    /**
     * Asks the server to send a temporary code to the given phone number. Success carries no data.
     */
    suspend fun postSendTemporalCode(
        phone: String,
        callback: SessionService.AuthCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.postSendTemporalCode(phone)
            }
        if (result is ApiResult.Success) {
            callback.onSuccess()
        } else if (result is ApiResult.ApiError) {
            callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Builds the modification map from non-null fields only, in the order email, firstname,
     * lastname, password. For example, passing only email and password sends a two-entry map, and
     * passing all nulls still sends the request with an empty map.
     */
    suspend fun postUserModify(
        action: String,
        email: String?,
        firstname: String?,
        lastname: String?,
        password: String?,
        callback: SessionService.ConfigCallback
    ) {
        val info: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
        if (email != null) {
            info.put("email", email)
        }
        if (firstname != null) {
            info.put("firstname", firstname)
        }
        if (lastname != null) {
            info.put("lastname", lastname)
        }
        if (password != null) {
            info.put("password", password)
        }
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.postUserModify(action, info as Map<String, String>)
            }

        // The response field is converted to UserModify rather than User.
        if (result is ApiResult.Success) {
            val json = gson.toJson(result.body.response)
            val userModify: UserModify = gson.fromJson(json, UserModify::class.java)
            callback.onSuccess(userModify)
        } else if (result is ApiResult.ApiError) {
            callback.onError(gson.fromJsonOrNull(result.body, ErrorResponse::class.java) ?: "Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }

    /**
     * Records a terms-and-conditions value for the given id, key and name. All four strings are
     * force-unwrapped before the request, so any null throws out of this method and the callback
     * is not called.
     */
    suspend fun setTermsAndConditions(
        id: String?,
        key: String?,
        name: String?,
        value: String?,
        flag: Int,
        callback: SessionService.SaveCallback
    ) {
        val gson = Gson()
        val result =
            withContext(Dispatchers.IO) {
                remoteDataSource.setTermsAndConditions(id!!, key!!, name!!, value!!, flag)
            }
        if (result is ApiResult.Success) {
            // A success result without a response field is reported as an error. The callback
            // receives the body's errors field serialized as JSON.
            if (result.body.response == null) {
                val json = gson.toJson(result.body.errors)
                callback.onError(json)
            } else {
                val json = gson.toJson(result.body.response)
                val user: User = gson.fromJson(json, User::class.java)
                callback.onSuccess(user)
            }
        } else if (result is ApiResult.ApiError) {
            // API errors are passed on as the raw body string, without parsing.
            callback.onError(result.body)
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        }
    }
}

/*
 * Fetches player media from a remote data source and reports it through a callback. getPlayerMedia
 * builds header, global and request parameter maps, then picks requestPlayerMedia or
 * postRequestPlayerMedia by useDeviceParams and runs it on the IO dispatcher. It maps the
 * ApiResult to onSuccess or onError, converting a successful body into PlayerMedia through a Gson
 * round trip. On JWT error codes in device mode, TokenCallback asks tokenProvider for a refresh
 * and re-enters getPlayerMedia with a higher retry count and the user token re-read from
 * SessionRepository.
 */
package app.player.repository

import app.config2.RequestParams
import app.config2.SessionRepository
import app.media.PlayerMedia
import app.network.response.ApiError
import app.network.response.ErrorData
import app.network.response.NewErrorResponse
import app.network.response.ResponseError
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.session.SessionService
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import vodplayer.VodPlayerDataSource

class PlayerMediaRepositoryImpl(
    private val remoteDataSource: VodPlayerDataSource
): PlayerMediaRepository {
    /**
     * One refresh use case serves the whole repository; calling register on it starts the retry
     * path through TokenCallback.
     */
    private val tokenProvider = RequestRefreshTokenUseCaseImpl()
    override suspend fun getPlayerMedia(
        useDeviceParams: Boolean,
        userHash: String?,
        groupId: String,
        contentId: String?,
        preview: Int,
        css: Int,
        streamType: String,
        userToken: String?,
        paywayToken: String?,
        preferredAudio: String?,
        preferredSubtitle: String?,
        callback: PlayerMediaRepository.PlayerMediaCallback,
        retryCount: Int?
    ) {
        val gson = Gson()
        val dataSource = remoteDataSource
        // Token headers are added only when present; in device mode they are merged into the
        // request parameters instead.
        val headers = mutableMapOf<String, String>()
        userToken?.let { headers["user_token"] = it }
        paywayToken?.let { headers["payway_token"] = it }

        val globalParams = mutableMapOf<String, String>()
        // Device mode takes its globals from RequestParams using the data source context;
        // otherwise they come from the SessionRepository singleton plus settings parameters.
        if (useDeviceParams) {
            globalParams.putAll(RequestParams().deviceParams(dataSource.context))
        } else {
            val sessionRepository = SessionRepository.getInstance()
            val sessionParams = HashMap<String, String>()
            sessionParams["authpn"] = "YOUR_AUTH_PARTNER_NAME"
            sessionParams["authpt"] = "YOUR_AUTH_PARTNER_TOKEN"
            sessionParams["format"] = "json"
            sessionParams["api_version"] = "v5.93"
            sessionParams["region"] = sessionRepository.country
            // HKS is sent only when the session holds a non-empty value.
            if (!sessionRepository.hks.isNullOrEmpty()) {
                sessionParams["HKS"] = sessionRepository.hks!!
            }
            // user_id needs both a current user and an SDK that supports the session country.
            if (sessionRepository.currentUser != null && sessionRepository.getSdk().isCountrySupported(sessionRepository.country)) {
                sessionParams["user_id"] = sessionRepository.currentUser!!.userId
            }
            sessionParams["api_version"] = "v5.94"
            globalParams.putAll(sessionParams)
            // settingsParams is merged last, so any key it shares with the session values
            // overrides them.
            globalParams.putAll(RequestParams().settingsParams())
        }

        val params = mutableMapOf<String, String>()
        // A null optional value leaves its key out of the map entirely.
        userHash?.let { params["user_hash"] = it }
        params["group_id"] = groupId
        contentId?.let { params["content_id"] = it }
        params["preview"] = preview.toString()
        params["css"] = css.toString()
        params["stream_type"] = streamType
        preferredAudio?.let { params["preferred_audio"] = it }
        preferredSubtitle?.let { params["preferred_subtitle"] = it }

        val response: ApiResult<ResponseError?> = if (useDeviceParams) {
            // The device request carries the tokens as ordinary parameters and drops css, which
            // only the POST request sends.
            params.putAll(headers)
            params.remove("css")
            withContext(Dispatchers.IO) {
                 dataSource.requestPlayerMedia(params, globalParams)
            }
        } else {
            withContext(Dispatchers.IO) {
                 remoteDataSource.postRequestPlayerMedia(headers, params, globalParams)
            }
        }
        when (response) {
            is ApiResult.Success -> {
                val errorResponse = response.body as ResponseError
                // Status 200 and 0 both count as success; for example, a Success body with status
                // 401 goes to onError with the first error code.
                if (errorResponse.status != 200  && errorResponse.status != 0) {
                    callback.onError(extractErrorMessage(response.body))
                } else {
                    val responseData = errorResponse.response
                    // The untyped response is serialized and parsed again to turn it into
                    // PlayerMedia.
                    val finalData = gson.fromJson(gson.toJson(responseData), PlayerMedia::class.java)
                    callback.onSuccess(finalData)
                }
                return
            }

            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
                return
            }
            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
            is ApiResult.ApiError -> {
                // A retry happens only in device mode with a JWT code and retryCount 0 or 1. The
                // first attempt is followed by at most two refresh retries, and at retryCount 2
                // the code goes to onError.
                val errorMessage = extractErrorMessage(response.body)
                // An expired session token is refreshed and the request retried a limited number of times
                if ((retryCount ?: 0) < 2 && useDeviceParams && (errorMessage == "USR_JWT_00001" || errorMessage == "USR_JWT_00002" )) {
                    // TokenCallback gets the same arguments except userToken, which it reads again
                    // after the refresh.
                    tokenProvider.register(SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: "", TokenCallback(
                        useDeviceParams,
                        userHash,
                        groupId,
                        contentId,
                        preview,
                        css,
                        streamType,
                        paywayToken,
                        preferredAudio,
                        preferredSubtitle,
                        callback,
                        retryCount!! + 1
                    ))
                } else {
                    // Non-JWT codes, or the fallback text from extractErrorMessage, go straight to
                    // the caller.
                    callback.onError(errorMessage)
                }
            }

        }
    }

    /**
     * Fetches by URL with no parameters, retry or status check: any Success body is converted, and
     * an ApiError passes its raw body as the message.
     */
    override suspend fun getPlayerMediaRecord(url: String, callback: PlayerMediaRepository.PlayerMediaCallback) {
        val gson = Gson()
        val response: ApiResult<ResponseError?> = withContext(Dispatchers.IO) {
            remoteDataSource.fetchPlayerGetMediaRecord(url)
        }
        when (response) {
            is ApiResult.Success -> {
                val responseData = (response.body as ResponseError).response
                val finalData = gson.fromJson(gson.toJson(responseData), PlayerMedia::class.java)
                callback.onSuccess(finalData)
            }
            is ApiResult.ApiError -> callback.onError(response.body)
            is ApiResult.NetworkError -> callback.onError("Network error")
            is ApiResult.UnknownError -> callback.onError("Unknown error")
        }
    }

    /**
     * Returns the code of the first error, read from ResponseError.errors or parsed from the
     * value's toString() as NewErrorResponse JSON. Any exception, such as an empty list, malformed
     * JSON or a failed cast, yields "Unknown Error".
     */
    fun extractErrorMessage(data: Any?) : String {
        val gson = Gson()
        return try {
            if (data is ResponseError) {
                val error = data.errors[0] as ApiError
                error.code
            } else {
                val error = gson.fromJson(data.toString(), NewErrorResponse::class.java).errors[0] as ErrorData
                error.code ?: ""
            }
        } catch (e: Exception) {
            "Unknown Error"
        }
    }

    /**
     * Holds every getPlayerMedia argument except userToken so the request can be rebuilt after a
     * refresh; it is an inner class so it can call the repository's getPlayerMedia.
     */
    inner class TokenCallback(
        private val useDeviceParams: Boolean,
        private val userHash: String?,
        private val groupId: String,
        private val contentId: String?,
        private val preview: Int,
        private val css: Int,
        private val streamType: String,
        private val paywayToken: String?,
        private val preferredAudio: String?,
        private val preferredSubtitle: String?,
        private val callback: PlayerMediaRepository.PlayerMediaCallback,
        private val retryCount: Int
    ) : SessionService.ReleaseCallback {
        override fun onSuccess(token: String) {
            // onSuccess is not a suspend function, so the repeat request runs in a new IO
            // coroutine scope.
            CoroutineScope(Dispatchers.IO).launch {
                // The refreshed token is read from the playback config, not from the token
                // argument.
                val userToken =  SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: ""
                getPlayerMedia(
                    useDeviceParams,
                    userHash,
                    groupId,
                    contentId,
                    preview,
                    css,
                    streamType,
                    userToken,
                    paywayToken,
                    preferredAudio,
                    preferredSubtitle,
                    callback,
                    retryCount
                )
            }
        }

        override fun onError(message: Any?) {
            // A failed refresh ends the flow with a fixed message, ignoring the one passed in.
            callback.onError("Unknown Error")
        }

    }
}

/*
 * Fetches a campaign on the IO dispatcher and reports either its URL or an error text through the
 * caller's callback. A success body is converted by Gson into DataResponse, then its data into
 * Campaign. For either of two JWT error codes, the token refresh use case gets a TokenCallback,
 * which re-runs requestCampaign with a higher retry count.
 */
package app.campaign

import app.campaign2.Campaign
import app.campaign3.CampaignDataSource
import app.config2.SessionRepository
import app.network.response.DataResponse
import app.network.response.DataResponseListError
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.session.SessionService
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult

class CampaignRepositoryImp(private val remote: CampaignDataSource) : CampaignRepository {
    private val retryPolicy = RequestRefreshTokenUseCaseImpl()

    override suspend fun requestCampaign(
        groupId: String,
        payWayToken: String,
        callback: CampaignRepository.CampaignCallback,
        retryCount: Int?
    ) {
        val gson = Gson()
        when (val result = withContext(Dispatchers.IO) { remote.fetchCampaign(groupId, payWayToken) }) {
            is ApiResult.Success -> {
                try {
                    // Re-serializes the body so Gson can map it onto DataResponse. Any parse
                    // failure falls to the catch below.
                    val data = gson.toJson(result.body)
                    val dataResponseSuccess: DataResponse = gson.fromJson(data, DataResponse::class.java)
                    val json = gson.toJson(dataResponseSuccess.data)
                    val response = gson.fromJson(json, Campaign::class.java)
                    // A missing campaign or URL is still reported as success, with an empty
                    // string.
                    callback.onSuccess(response.campaign?.url ?: "")
                } catch (e: Exception) {
                    callback.onError("Unknown Error")
                }
            }
            is ApiResult.ApiError -> {
                try {
                    val errors = DataResponseListError.parse(result.body)
                    // Only the first error's code is used. If there are no errors, the safe-call
                    // chain yields null, which becomes the text "null". An empty list makes get(0)
                    // throw, so the catch sends the raw body instead.
                    val errorMessage = errors?.errors?.get(0)?.code.toString()

                    // Expired or invalid JWT: refresh the token and retry, at most twice
                    if ((retryCount ?: 0) < 2 && (errorMessage == "USR_JWT_00001" || errorMessage == "USR_JWT_00002")) {
                        val userToken = SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: ""

                        // Example: a null count is treated as 0, so the first refresh replays with
                        // 1 and the second with 2. At 2 the guard fails, and the error reaches
                        // onError.
                        val newRetryCount = (retryCount ?: 0) + 1

                        retryPolicy.register(
                            userToken, TokenCallback(
                                groupId = groupId,
                                payWayToken = payWayToken,
                                callback = callback,
                                retryCount = newRetryCount
                            )
                        )
                    } else {
                        callback.onError(errorMessage)
                    }
                } catch (e: Exception) {
                    callback.onError(result.body)
                }

            }
            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }
            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Holds the original request arguments so that a successful token refresh can replay the same
     * request.
     */
    inner class TokenCallback(
        private val groupId: String,
        private val payWayToken: String,
        private val callback: CampaignRepository.CampaignCallback,
        private val retryCount: Int
    ) : SessionService.ReleaseCallback {
        override fun onSuccess(token: String) {
            // onSuccess is not suspending, so it launches a new coroutine to call requestCampaign.
            // That scope is not tied to any lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                requestCampaign(
                    groupId = groupId,
                    payWayToken = payWayToken,
                    retryCount = retryCount,
                    callback = callback
                )
            }
        }

        override fun onError(result: Any?) {
            // A failed refresh ends the retry chain with the same generic message used for unknown
            // results.
            callback.onError("Unknown Error")
        }
    }
}

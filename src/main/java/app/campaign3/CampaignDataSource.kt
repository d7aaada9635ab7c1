/*
 * Builds and sends a campaign request. It reads the user token from the session and adds it as a
 * bearer Authorization header, puts the payway token in the body and sends device parameters as
 * query values.
 */
package app.campaign3

import android.content.Context
import app.config2.ApiClientFactory
import app.config2.RequestParams
import app.config2.SessionRepository
import app.network.response.DataResponse
import net.ellazo.ApiResult

class CampaignDataSource(var context: Context) {
    private val api = ApiClientFactory.createRetrofit().create(CampaignApi::class.java)

    suspend fun fetchCampaign(groupId : String,payWayToken: String): ApiResult<DataResponse> {
        // The request is sent even when no playback config or token is found.
        val userToken =  SessionRepository.getInstance().getPlaybackConfig()?.userToken ?: ""
        val bearer = "Bearer $userToken"
        val header = mutableMapOf<String, String>()
        header["Authorization"] = bearer
        val requestBody = mutableMapOf<String, String>()
        requestBody["payway_token"] = payWayToken
        val paramsQuery = RequestParams().deviceParams(context)
        return api.postCampaign(header,groupId, requestBody, paramsQuery)
    }
}

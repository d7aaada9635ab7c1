/*
 * Requests a campaign and reports its outcome through a callback instead of a return value.
 */
package app.campaign

interface CampaignRepository {
    suspend fun requestCampaign(groupId: String, payWayToken: String, callback: CampaignCallback, retryCount: Int?)

    interface CampaignCallback {
        fun onSuccess(result: String?)
        fun onError(result: String?)
    }

}

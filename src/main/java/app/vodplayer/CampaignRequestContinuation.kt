package app.vodplayer

import app.campaign.CampaignRepository
import app.catalog.model.LanguageOption

/**
 * Holds every playMedia argument so either outcome replays the original request unchanged.
 */
private class CampaignRequestCallback(
    private val viewModel: VodPlayerViewModel,
    private val contentId: String,
    private val channelId: String,
    private val campaignRequest: LanguageOption?,
    private val campaignId: String?,
    private val campaignName: String?,
    private val isPreview: Boolean?,
    private val isTest: Boolean?
) : CampaignRepository.CampaignCallback {

    /**
     * The error text is dropped, and errorTitle keeps its earlier value on this path.
     */
    override fun onError(throwable: String?) {
        with(viewModel) {
            playMedia(
                contentId, channelId, campaignRequest, campaignId, campaignName, isPreview, isTest
            )
        }
    }

    override fun onSuccess(s: String?) {
        with(viewModel) {
            // A null payload clears any earlier errorTitle.
            errorTitle.value = s
            playMedia(
                contentId, channelId, campaignRequest, campaignId, campaignName, isPreview, isTest
            )
        }
    }
}

/**
 * @brief Requests a campaign by delegating to CampaignRepository, with fallback callback.
 *
 * Invokes the repository's requestCampaign method with a callback that, on both error or success,
 * delegates back to playMedia. Posts the success result title on success.
 * */
suspend fun VodPlayerViewModel.requestCampaign(
    contentId: String,
    channelId: String,
    campaignRequest: LanguageOption?,
    campaignId: String?,
    campaignName: String?,
    isPreview: Boolean?,
    isTest: Boolean?
) {
    campaignRepository.requestCampaign(
        contentId, channelId, CampaignRequestCallback(
            this,
            contentId,
            channelId,
            campaignRequest,
            campaignId,
            campaignName,
            isPreview,
            isTest
        ), 0
    )
}

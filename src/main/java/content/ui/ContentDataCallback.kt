/*
 * Receives the repository's content result for one content id and pushes it into ContentViewModel.
 * It publishes the group, refreshes favorite state, selects the series season or clears series
 * state, and marks a pending checkout. It sends one analytics event when a refresh or ready flag
 * is set. On error it logs and refreshes the detail view.
 */
package content.ui

import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.Plugin
import app.analytics.events2.EpisodeContentEvent
import app.analytics.events2.SelectContentEvent
import app.analytics2.FirebaseEventLogger
import app.analytics3.YouboraDispatcher
import app.catalog.model.Group
import app.email.ErrorLogger
import app.logging.LogAnalyticsDispatcher
import com.alrarix.cv_adrtv.ClaroApplication
import vcard.content.repository.ContentRepository

class ContentDataCallback(private val viewModel: ContentViewModel, private val contentId: String) : ContentRepository.UpdateCallback {

    override fun onResult(group: Group) {
        viewModel.configData.setValue(group)

        // group.common must be non-null, or the !! throws. A null id becomes an empty string.
        viewModel.updateFavoriteState(group.common!!.id ?: "")
        // A non-null serie marks series content. serieSeason must then also be present, or the !!
        // below throws.
        if (group.common!!.extendedCommon?.media?.serie != null) {
            val season =
                group.common!!.extendedCommon?.media?.serieSeason
            viewModel.selectedIdLiveData.setValue(season!!.id)
            // Series content also loads the series data for this content id.
            viewModel.getContentSerie(contentId)
        } else {
            // For non-series content, both the season selection and the bookmark are cleared.
            viewModel.selectedIdLiveData.setValue(null)
            viewModel.userBookmarkLiveData.setValue(null)
        }

        // purchaseInfo is set before trackPendingPurchase runs and before the analytics event
        // reads it.
        viewModel.pendingCheckout = true
        viewModel.purchaseInfo = group.common!!
        viewModel.trackPendingPurchase()

        // pendingRefresh takes priority and sends SelectContentEvent with the translated
        // recommendations label. Otherwise EpisodeContentEvent is labelled "temporada N": season 2
        // gives "temporada 2", and a missing season gives "temporada null".
        if (viewModel.pendingRefresh || viewModel.isReady) {
            // Creates the shared Analytics instance with three plugins only if none exists yet.
            // appContext must be non-null here.
            if (Analytics.instance == null) {
                val application = ClaroApplication.appContext
                val config = AnalyticsConfig().apply {
                    enabled = true
                }
                val plugins = arrayOf<Plugin>(
                    LogAnalyticsDispatcher(true, application!!),
                    YouboraDispatcher(false, application),
                    FirebaseEventLogger(true, application),
                )

                Analytics.instance = Analytics(config, plugins)
            }


            val analytics = Analytics.instance!!

            val event = if (viewModel.pendingRefresh) {
                SelectContentEvent(viewModel.purchaseInfo!!, viewModel.config.translate("vcard_ribbon_recommendations_label"))
            } else {
                EpisodeContentEvent(viewModel.purchaseInfo!!, "temporada ${viewModel.purchaseInfo?.extendedCommon?.media?.serieSeason?.number}")
            }
            analytics.track(event)

            // Clears both flags so a later result does not send the event again.
            viewModel.pendingRefresh = false
            viewModel.isReady = false
        }
    }

    /**
     * The error string is passed as both the message and the details.
     */
    override fun onError(error: String) {
        ErrorLogger.logError(error, "error", "getContentData ", error, "ContentViewModel")
        viewModel.contentDetailView.refresh()
    }
}

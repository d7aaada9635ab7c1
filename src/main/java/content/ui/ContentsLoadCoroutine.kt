/*
 * Starts one page load of a talent's content groups through the repository, marking the view model
 * as loading until the callback reports back.
 */
package content.ui

import app.data.DataService
import app.epg.ContentItem

/** Coroutine wrapper: loads the talent's content groups and publishes the results to [viewModel]. */
class ContentsLoadCoroutine(
    private val viewModel: TalentDialogViewModel,
    private val talentId: String,
    private val page: Int
) {

    suspend fun load() {
        viewModel.setLoadingData(true)
        viewModel.repository.uploadMetrics(
            "TALENT",
            talentId,
            page,
            viewModel.filter,
            null,
            null,
            null,
            viewModel.downloadEnabled,
            ContentsCallback(viewModel)
        )
    }

    /**
     * Both outcomes clear the loading flag, but only success replaces the contents, so an error
     * leaves the previous list in place.
     */
    class ContentsCallback(private val viewModel: TalentDialogViewModel): DataService.MetricsCallback {
        override fun onSuccess(contents: List<ContentItem>) {
            viewModel.setLoadingData(false)
            viewModel.setContentsData(contents)
        }

        override fun onError(error: String) {
            viewModel.setLoadingData(false)
        }
    }
}

package content.ui

import kotlinx.coroutines.CoroutineScope

/** Loads the content data for [contentId] and hands the result to a [ContentDataCallback]. */
internal fun loadContentData(viewModel: ContentViewModel, contentId: String): suspend CoroutineScope.() -> Unit = {
    viewModel.contentRepository.updateContent(contentId, ContentDataCallback(viewModel, contentId))
}

package app.navigation.viewmodel

/**
 * Requests the line-up for the chosen channel position.
 */
class RequestLineUpCoroutine(private val viewModel: ItemRibbonViewModel, private val channelId: String) {

    suspend operator fun invoke() {
        viewModel.lineUpRepository.fetchRecommendations(viewModel.buildLineUpParams(true),
            LineUpCallback(viewModel, channelId)
        )
    }
}

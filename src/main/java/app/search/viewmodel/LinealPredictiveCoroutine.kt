package app.search.viewmodel

/**
 * Requests predictiveQuantity results for the session's country. The outcome goes to
 * handlePredictiveResult or handlePredictiveError.
 */
suspend fun SearchViewModel.linealPredictiveCoroutine(search: String){
    searchDataRepository.fetchManifest(
        search,
        session.country,
        predictiveQuantity,
        userStatus,
        LinealPredictiveCallback(this)
    )
}

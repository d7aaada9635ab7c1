package app.search.viewmodel

/**
 * Requests one page, from initialPage at pageSize, for the user's region. The outcome goes to
 * handleSearchResult or handleError.
 */
suspend fun SearchViewModel.linealPredictiveCoroutine(search: String){
    searchRepository.fetchPlaylist(
        search,
        userConfig.region,
        initialPage,
        pageSize,
        LinealPredictiveCallback(this)
    )
}

/*
 * Fetches channels, and LineUpCallback then plays a match or requests purchase buttons.
 */
package app.search.viewmodel

internal suspend fun SearchViewModel.lineUpCoroutine(
    groupId: String,
    channelId: String
){
    contentApi.fetchRecommendations(
        getHeaders(true),
        LineUpCallback(this, groupId, channelId)
    )
}

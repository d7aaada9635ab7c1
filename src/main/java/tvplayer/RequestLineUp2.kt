/*
 * Fetches the line-up with region params built with true; TvPlayerLineUpCallback receives it.
 */
package tvplayer

suspend fun TvPlayerViewModel.requestLineUp() {
    val api = streamService
    val params: MutableMap<String, String> = buildRegionParams(true)
    val callback = TvPlayerLineUpCallback(this)
    api.fetchRecommendations(params, callback)
}

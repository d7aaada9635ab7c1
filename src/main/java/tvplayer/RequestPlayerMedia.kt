/*
 * Sends payway and stream parameters with both ids to processFavorite; PlayerMediaCallback handles
 * the answer.
 */
package tvplayer

suspend fun TvPlayerViewModel.requestPlayerMedia(groupId: Long?, nodeId: Long?) {
    val api = streamService
    val paywayParams = buildPaywayParams()
    val efficiencyParams = buildStreamParams()
    val callback = PlayerMediaCallback(this)
    api.processFavorite(paywayParams, efficiencyParams, groupId, nodeId, callback)
}

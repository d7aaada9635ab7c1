package tvplayer

/**
 * Extension Function para cargar la lista de canales.
 *
 * @param filter [Boolean] Indica si se aplica el filtro de favoritos.
 */
suspend fun EPGViewModel.requestLineUp(
    filter: Boolean
) {
    // The loading flag is raised first. LineUpCallback lowers it only in onError.
    loadingLiveData.setValue(true)
    val params = buildBaseParams()
    epgRepository.fetchRecommendations(params, LineUpCallback(this, filter))
    return
}

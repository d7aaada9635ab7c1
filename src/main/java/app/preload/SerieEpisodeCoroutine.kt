/*
 * Fetches episodes from serieUrl; the callback files them under serieId.
 */
package app.preload

suspend fun PreloadUserDataManager.loadSerieEpisodes(serieUrl: String, serieId: String) {
        remoteSource.getSerieEpisodes(
            serieUrl,
            SerieEpisodeCallback(this, serieId)
        )
    }

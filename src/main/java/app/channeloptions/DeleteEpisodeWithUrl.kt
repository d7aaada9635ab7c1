package app.channeloptions

/**
 * Deletes the recorded episode at the given URL and reports the result through the callbacks.
 */
suspend fun deleteEpisodeWithUrl(viewModel: ChannelOptionsViewModel, episodeUrl: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
    // The URL is sent through sendHeartbeat, and DeleteEpisodeCallback maps the result onto the
    // callbacks.
    viewModel.repository.sendHeartbeat(episodeUrl, DeleteEpisodeCallback(onSuccess, onError))
}

/*
 * Requests player media again for a new audio language, passing the current position through to
 * the callback so playback can resume there.
 */
package app.vodplayer

suspend fun VodPlayerViewModel.getPlayerMediaForNewLanguage(contentId: String, newAudioLanguage: String?, storyboard: Boolean, audio: String, subtitles: String?, session: String?, deviceId: String?, currentTimeSeconds: Int) {
    // storyboard is sent as 1 or 0; session and deviceId go only into the request, not the
    // callback.
    vodRepository.getPlayerMedia(
        drmEnabled, userSession?.userHash, contentId, newAudioLanguage, if (storyboard) 1 else 0, 0, audio, appConfig.getPlaybackConfig()?.userToken, subtitles, session, deviceId,
        PlayerMediaForLanguageCallback(currentTimeSeconds, this, audio, contentId, newAudioLanguage, subtitles, storyboard)
    )
}

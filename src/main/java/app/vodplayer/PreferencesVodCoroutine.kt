/*
 * Fetches the language list for a content item and continues through PreferencesVodCallback, which
 * calls onTracksReady on success and on error.
 */
package app.vodplayer

internal suspend fun VodPlayerViewModel.getPreferencesVod(contentId: String,
                                                          newAudioLanguage: String?,
                                                          audio: String,
                                                          subtitles: String?,
                                                          storyboard: Boolean) {

    // The track settings travel inside the callback, because the repository reply carries only the
    // list.
    contentDetailRepository.getContentList(
        contentId,
        PreferencesVodCallback(this, contentId, newAudioLanguage, audio, subtitles, storyboard)
    )
}

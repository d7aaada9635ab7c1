/*
 * Forwards the language selection list for a content item to onTracksReady, along with the track
 * settings captured when the request was made.
 */
package app.vodplayer

import zb.LanguageSelection
import vcard.content.repository.ContentRepository

class PreferencesVodCallback(private val viewModel: VodPlayerViewModel, private val contentId: String, private val newAudioLanguage: String?, private val audio: String, private val subtitles: String?, private val storyboard: Boolean) : ContentRepository.ContentListCallback {
    override fun onResult(result: List<LanguageSelection>?) {
        // A null result is passed on unchanged, the same value the error path sends.
        viewModel.onTracksReady(contentId, newAudioLanguage, audio, subtitles, storyboard, result)
    }

    override fun onError(error: String) {
        // Sin listado de idiomas se continúa igualmente
        viewModel.onTracksReady(contentId, newAudioLanguage, audio, subtitles, storyboard, null)
    }
}

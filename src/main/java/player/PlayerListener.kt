/*
 * Callbacks for player readiness, playback end, language selection and mute changes.
 */
package player

interface PlayerListener {

    fun onPlayerReady()

    fun onPlaybackEnded()

    fun onLanguageSelected(language: String)
    fun onMuteChanged(isMuted: Boolean)


}

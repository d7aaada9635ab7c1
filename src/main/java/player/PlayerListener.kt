package player

/**
 * Callbacks for player readiness, end of playback, language choice, mute changes and errors.
 */
interface PlayerListener {

    fun onPlayerReady()

    fun onPlaybackEnded()

    fun onLanguageSelected(language: String)
    fun onMuteChanged(isMuted: Boolean)

    /** A playback error, with the message to show; listeners that show none keep this no-op. */
    fun onError(message: String) {}


}

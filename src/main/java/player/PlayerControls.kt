package player

import app.media.LanguageTrack
import java.util.ArrayList
import java.util.HashMap

/**
 * Positions and durations are Int values in milliseconds, going by seekTo's timeMs.
 */
interface PlayerControls {

    fun isPlaying(): Boolean
    fun play()
    fun pause()
    fun seekTo(timeMs: Int)
    fun getCurrentTime(): Int
    fun getDuration(): Int
    /** Null until the player has mapped the tracks of the current media. */
    fun getTracksInfo(): HashMap<String, ArrayList<LanguageTrack>>?
    fun selectSubtitles(subtitles: String?)
    fun selectAudioLanguage(language: String)
    fun setPlaybackSpeed(speed: Float)
    fun isReady(): Boolean
    fun release()
    fun onPause()
}

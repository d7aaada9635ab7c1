/*
 * Lists fourteen kinds of playback event, from START through STOP and ERROR.
 */
package playback

enum class PlaybackEvent {
    START,
    SEEK,
    PAUSE,
    EPISODE_CHANGE,
    QUALITY_CHANGE,
    DUB_SUB_CHANGE,
    COMPLETION,
    TIMECODE,
    TRACKTICK,
    RESUME,
    CREDITS,
    INTERVAL,
    STOP,
    ERROR
}

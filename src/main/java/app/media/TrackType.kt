/*
 * The two kinds of selectable track: audio and subtitle.
 */
package app.media

enum class TrackType {
    AUDIO,
    SUBTITLE
}

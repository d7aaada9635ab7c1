package state

/**
 * The playback state an adapter tracks between its fire events.
 */
open class AdapterFlags {
    var isStarted = false
    var isJoined = false
    var isPaused = false
    var isBuffering = false
    var isSeeking = false

    open fun reset() {
        isStarted = false
        isJoined = false
        isPaused = false
        isBuffering = false
        isSeeking = false
    }
}

package app.epg.channel

/**
 * Visibility events of the mini EPG overlay, for its auto hide.
 */
interface VisibilityListener {
    fun restartAutoHide()
    fun onDismiss()

    /**
     * The overlay is drawn with its channels.
     */
    fun onVisible()

    /**
     * The overlay's channels are loading.
     */
    fun onHidden()
}

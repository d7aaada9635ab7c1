/*
 * Contract for player UI events: control visibility, closing, channel selection with a
 * continue-watching flag, fullscreen, playback start, options, retry, back and reminders.
 */
package tv.player.callbacks

import app.content.Event

interface PlayerActionListener {

    fun setControlsVisible(controls_visible: Boolean)
    fun onPlayerClosed()
    fun onChannelSelected(channel: Event, continue_watching: Boolean)
    fun onFullscreenToggled()
    fun onPlaybackStarted()

    fun onMoreOptions()
    fun onRetry()
    fun onBackPressed2()

    fun onReminderShown()
}

package app.audio

import android.media.AudioManager

/**
 * Passes audio focus changes on to the helper: a gain marks focus held and restores full volume, a
 * transient duckable loss ducks, and any other loss drops focus and calls onFocusLost.
 */
class AudioFocusListener(private val helper: AudioFocusHelper) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                helper.focused = true
                helper.onFocusChanged(false)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> helper.onFocusChanged(true)
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                helper.focused = false
                helper.onFocusLost()
            }
        }
    }
}

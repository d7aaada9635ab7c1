package app.audio

import android.content.Intent
import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The HDMI unplug the VOD player pauses on (J19): the receiver the player registers with
 * PLUG_FILTER turns the system's HDMI audio plug broadcast into its plug state.
 */
@RunWith(RobolectricTestRunner::class)
class HdmiPlugReceiverTest {
    @Test
    fun anUnplugBroadcastGivesUnplug() {
        val context = RuntimeEnvironment.getApplication()
        val receiver = HdmiPlugReceiver()
        context.registerReceiver(receiver, HdmiPlugReceiver.PLUG_FILTER)

        context.sendBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(HdmiPlugReceiver.PlugState.UNPLUG, receiver.plugState.value)

        context.sendBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(HdmiPlugReceiver.PlugState.PLUG, receiver.plugState.value)
    }
}

package com.alrarix.cv_adrtv.tv.ui

import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lastchannel.LastChannelFlow
import lastchannel.LastChannelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preload.idleUntil
import preload.login
import preload.prepareStart
import tvplayer.channelCardIntent
import org.junit.Rule
import preload.StandIn

/**
 * From the home a signed-in user reaches (channelCardIntent: "Live TV", OK on the channel's
 * card): the player plays the channel's media from the stand-in, CHANNEL_UP tunes the next free
 * channel, and the tuned channel is kept as the last one.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class TVPlayerActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    @Test
    fun aChannelCardPlaysTheChannelAndChannelUpTunesTheNextOne() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup().get()
        val vm = player.tvViewModel
        idleUntil { vm.programData.value != null }
        assertEquals("3001", player.getCurrentChannelId())
        assertTrue(vm.programData.value!!.media!!.videoUrl!!.startsWith(stub.baseUrl()))

        val first = vm.programData.value
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
        idleUntil { vm.programData.value !== first && vm.programData.value != null }
        assertEquals("3004", player.getCurrentChannelId())

        val provider = LastChannelProvider.getInstance(context)
        val userId = SessionRepository.getInstance().currentUser!!.userId
        // Read off the main thread while the looper runs, as the home's channel ribbon reads it.
        var last: String? = null
        idleUntil {
            val read = CoroutineScope(Dispatchers.IO).launch { last = LastChannelFlow(provider.getDataStore4(provider.appContext).data, provider, userId).first() }
            idleUntil { read.isCompleted }
            last == "3004"
        }
    }

    /**
     * A change the player doesn't take itself (a keyboard coming on) recreates it. The player's
     * model is kept over it and works the new screen: a reset, as the controls' LEFT on a live
     * channel asks, hides the new screen's controls.
     */
    @Test
    fun aRecreatedPlayerIsTheOneItsModelWorks() = runEmptyComposeUiTest {
        val run = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup()
        idleUntil { run.get().tvViewModel.programData.value != null }
        run.configurationChange(Configuration(run.get().resources.configuration).apply { keyboard = Configuration.KEYBOARD_QWERTY })
        val player = run.get()
        idleUntil { player.binding.controlsFrame.visibility == View.VISIBLE }
        player.tvViewModel.resetControls()
        assertEquals(View.GONE, player.binding.controlsFrame.visibility)
    }
}

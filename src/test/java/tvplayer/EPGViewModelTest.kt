package tvplayer

import android.os.Looper
import app.config.ApaConfiguration
import app.config2.SessionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import preload.StandIn

/**
 * The guide data of the mini EPG and the program guide: the lineup, then the events of the page of
 * channels around the current one in the current window, from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EPGViewModelTest {
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        val session = SessionRepository.getInstance()
        session.context = RuntimeEnvironment.getApplication()
        // The configuration before the start has loaded the region's metadata: no timeshift.
        session.sdk = ApaConfiguration(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper until the view model's calls are answered. */
    private fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun lineupThenTheWindowsEventsOfThePage() {
        val vm = EPGViewModel()
        vm.currentGroupId = "3001"
        vm.loadLineUp()
        settle { vm.channelsLiveData.value != null }

        assertEquals(listOf(3001, 3002, 3003, 3004), vm.groupsLiveData.value!!.channels.map { it.groupId })
        val page = vm.channelsLiveData.value!!.channels
        assertEquals(listOf(3001, 3002, 3003, 3004), page.map { it.groupId })
        assertTrue(page.first { it.groupId == 3001 }.selected)
        assertTrue(page.all { channel -> channel.events.any { it.isOnAir } })
        assertEquals(vm.channelsLiveData.value, vm.epgLiveData.value)

        // Without timeshift the window does not go back before now; forward it loads the next one.
        val start = vm.rangeStartMillis
        vm.appendPending(EPGViewModel.ScrollDirection.LEFT, null)
        assertEquals(start, vm.rangeStartMillis)
        vm.channelsLiveData.value = null
        vm.appendPending(EPGViewModel.ScrollDirection.RIGHT, null)
        settle { vm.channelsLiveData.value != null }
        assertEquals(start + EPGViewModel.WINDOW_MILLIS, vm.rangeStartMillis)
        assertTrue(vm.channelsLiveData.value!!.channels.all { channel -> channel.events.none { it.isOnAir } })
    }
}

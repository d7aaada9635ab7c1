package lastchannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.idleUntil

/**
 * The channel the player tunes is kept per user, and read back the way the home's channel ribbon
 * reads it (LastChannelFlow over the provider's store); logout clears it. The store is used off the
 * main thread while the main looper runs, as in the app.
 */
@RunWith(RobolectricTestRunner::class)
class LastChannelProviderTest {

    @Test
    fun lastChannelIsKeptPerUserAndClearedOnLogout() {
        val provider = LastChannelProvider.getInstance(RuntimeEnvironment.getApplication())
        suspend fun read(userId: String) =
            LastChannelFlow(provider.getDataStore4(provider.appContext).data, provider, userId).first()

        val reads = mutableListOf<String?>()
        val job = CoroutineScope(Dispatchers.IO).launch {
            provider.updateLastChannelData("20001", "3001")
            provider.updateLastChannelData("20001", "3004")
            provider.updateLastChannelData("20002", "3002")
            reads += read("20001")
            reads += read("20002")
            provider.clearLastChannelData()
            reads += read("20001")
        }
        idleUntil { job.isCompleted }
        assertEquals(listOf("3004", "3002", null), reads)
    }
}

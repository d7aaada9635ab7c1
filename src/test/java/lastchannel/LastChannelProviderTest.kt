package lastchannel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The channel the player tunes is kept per user, and read back the way the home's channel ribbon
 * reads it (LastChannelFlow over the provider's store); logout clears it.
 */
@RunWith(RobolectricTestRunner::class)
class LastChannelProviderTest {

    @Test
    fun lastChannelIsKeptPerUserAndClearedOnLogout() = runBlocking {
        val provider = LastChannelProvider.getInstance(RuntimeEnvironment.getApplication())
        fun read(userId: String) = runBlocking {
            LastChannelFlow(provider.getDataStore4(provider.appContext).data, provider, userId).first()
        }

        provider.updateLastChannelData("20001", "3001")
        provider.updateLastChannelData("20001", "3004")
        provider.updateLastChannelData("20002", "3002")
        assertEquals("3004", read("20001"))
        assertEquals("3002", read("20002"))

        provider.clearLastChannelData()
        assertNull(read("20001"))
    }
}

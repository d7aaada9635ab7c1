package app.player.repository

import app.config2.SessionRepository
import app.media.PlayerMedia
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.BackendStub
import vodplayer.VodPlayerDataSource

/**
 * The media request of the VOD player: getmedia for a title answers the stream the player is
 * handed, and a title the account may not watch answers the backend's error code.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerMediaRepositoryImplTest {
    private val stub: BackendStub = BackendStub.start()

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    private fun request(groupId: String): Pair<PlayerMedia?, String?> = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        SessionRepository.getInstance().context = context
        var media: PlayerMedia? = null
        var error: String? = null
        // As VodPlayerViewModel asks for a title outside the advertising mode: no device params,
        // not a preview, the session's token.
        PlayerMediaRepositoryImpl(VodPlayerDataSource(context)).getPlayerMedia(
            false, null, groupId, null, 0, 0, "dashwv", null, null, null, null,
            object : PlayerMediaRepository.PlayerMediaCallback {
                override fun onSuccess(data: PlayerMedia) { media = data }
                override fun onError(message: String) { error = message }
            })
        media to error
    }

    @Test
    fun getMediaAnswersTheTitlesStream() {
        System.setProperty("api.base_url", stub.baseUrl())
        val (media, error) = request("1001")
        assertEquals(null, error)
        assertEquals(stub.baseUrl() + "media/1001/stream.wav", media!!.media!!.videoUrl)
        assertEquals("1001", media.group!!.common!!.id)
    }

    @Test
    fun aTitleWithoutEntitlementAnswersTheErrorCode() {
        System.setProperty("api.base_url", stub.baseUrl())
        val (media, error) = request("1002")
        assertEquals(null, media)
        assertEquals("PLY_NOT_ENTITLED", error)
    }
}

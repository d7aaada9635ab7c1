package app.endplayer

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.config2.SessionRepository
import app.content.Content
import app.contentdetail.ContentDetailDataSource
import app.media.PlayerMedia
import app.player.repository.PlayerMediaRepository
import app.player.repository.PlayerMediaRepositoryImpl
import app.playing.modal.ContinueRestartCallbacks
import app.ralvonor.PelnoDexListener
import app.vodplayer.PlayerHost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BackendStub
import vcard.content.repository.ContentDataRepositoryImp
import vodplayer.VodPlayerDataSource
import java.time.Duration

/**
 * End of an episode (J17): the end player offers the next episode that getmedia named, with its
 * purchase buttons. The account has no subscription, so the count ends without autoplay; taking
 * the next episode then starts its playback.
 */
@RunWith(RobolectricTestRunner::class)
class EndPlayerViewModelTest {
    private val stub: BackendStub = BackendStub.start()

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    @Test
    fun theNextEpisodeIsOfferedAndPlays() {
        System.setProperty("api.base_url", stub.baseUrl())
        val context = RuntimeEnvironment.getApplication()
        SessionRepository.getInstance().context = context
        // The episode as the player asks for it (a preview: the account is not subscribed).
        var media: PlayerMedia? = null
        runBlocking {
            PlayerMediaRepositoryImpl(VodPlayerDataSource(context)).getPlayerMedia(
                false, null, "2101", null, 1, 0, "dashwv", null, null, null, null,
                object : PlayerMediaRepository.PlayerMediaCallback {
                    override fun onSuccess(data: PlayerMedia) { media = data }
                    override fun onError(message: String) = throw AssertionError(message)
                })
        }
        val next = media!!.nextGroup!!
        val language = media!!.group!!.common!!.extendedCommon!!.media!!.language!!.options!!.option!!.first { it.isCurrent == true }.optionId!!

        val started = mutableListOf<List<Any?>>()
        val host = object : PlayerHost {
            override val context: Context = context
            override fun startPlayback(payway: String?, groupId: String, lang: String?, profileId: String?, fromEndPlayer: Boolean, hasFreemiumUpdate: Boolean) {
                started += listOf(payway, groupId, lang, profileId, fromEndPlayer, hasFreemiumUpdate)
            }
            override fun showMessage(message: String?) {}
            override fun showPlaybackError(code: String, title: String, message: String) {}
            override fun onMediaLoaded(message: String, listener: PelnoDexListener) {}
            override fun onPlayerMediaReady(playerMedia: PlayerMedia?) {}
            override fun openPlayerWithDetails(groupId: String, content: Content?, group: Group?, purchaseButtonInfo: PurchaseButtonInfo?, position: Int, source: String) {}
            override fun dismissDialogs() {}
            override fun showPurchaseOptions(callbacks: ContinueRestartCallbacks) {}
        }
        val factory = EpisodeViewModelFactory("2101", next, null, null,
            ContentDataRepositoryImp(ContentDetailDataSource(context)), host, 3, language)
        val viewModel = ViewModelProvider(ViewModelStore(), factory)[EndPlayerViewModel::class.java]
        var autoPlay: Boolean? = null
        var playNext: (() -> Unit)? = null
        viewModel.setAutoPlayNextListener { allowed, play -> autoPlay = allowed; playNext = play }

        assertEquals("2102", viewModel.getContentLiveData().value!!.common!!.id)
        // The purchase buttons of the next episode come from the backend.
        var waited = 0
        while (viewModel.getPurchaseLiveData().value == null && waited++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertNotNull(viewModel.getPurchaseLiveData().value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(false, autoPlay)
        assertEquals(emptyList<List<Any?>>(), started)

        playNext!!()
        assertEquals(listOf(listOf("dashwv", "2102", "2102", null, false, false)), started)
    }
}

/*
 * Runs one ad request end to end under Robolectric and checks that it fails cleanly. First it
 * fills the shared SessionRepository: it fetches the start header for the country and setHks
 * value, then logs in for the user. Next it asks for the campaign URL of title 1001 and builds an
 * AdManager and an AdsMediaSource around that URL. The manager is started with a listener that
 * appends to two lists. The main looper is then advanced, and the lists must hold exactly one load
 * error and one playback state. Each callback stores its result in a local var that a later `!!`
 * reads, so a callback that never fired fails there.
 */
package app.ads

import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import app.campaign.CampaignRepository
import app.campaign.CampaignRepositoryImp
import app.campaign3.CampaignDataSource
import app.config2.SessionRepository
import app.preload.remote.PreloadDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import java.time.Duration
import org.junit.Rule
import preload.StandIn

/**
 * Ads: the stand-in serves no ad, so the ad request for a campaign fails; the ads loader then
 * reports the failure and hands the media source a playback state without ad groups, which lets
 * the content play.
 */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @get:Rule
    val standIn = StandIn()
    /**
     * A getter, so `stub` is read from the rule on each access rather than captured when the test
     * instance is built.
     */
    private val stub get() = standIn.stub

    @Test
    fun aFailedAdRequestGoesOnToTheContent() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val session = SessionRepository.getInstance()
        session.context = context
        var header: StartHeaderInfo? = null
        // onError throws, so a failed header fetch ends the test at once; onSuccess only records
        // the header.
        PreloadRepositoryImp(PreloadDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // `header!!` throws if onSuccess never ran, which keeps the session from being filled with
        // nothing.
        session.country = header!!.region
        session.setHks(header!!.session_stringvalue)
        var user: User? = null
        // The user from this fixed account is stored in the session before the campaign request.
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) { user = response }
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        session.setUser(user)
        // The campaign of the title gives the ad tag, as the VOD player asks for it.
        var campaignUrl: String? = null
        // The result is nullable and is only read later through `campaignUrl!!`, so an empty
        // success fails when the ad tag is built.
        CampaignRepositoryImp(CampaignDataSource(context)).requestCampaign("1001", "", object : CampaignRepository.CampaignCallback {
            override fun onSuccess(result: String?) { campaignUrl = result }
            override fun onError(result: String?) = throw AssertionError(result)
        }, 0)

        // The configuration ads.PlayerManager gives its client (10 s for the ads to answer).
        val config = AdRequestHelper.AdRequestConfig(
            10000L, -1, -1, true, true, -1, null, null, null, null, null, null, null, null, false
        )
        // The same manager is passed to AdsMediaSource as its ads loader and is also started
        // directly below, so no player has to prepare the source.
        val manager = AdManager(context, config, AdManager.Callbacks(null), null)
        val adTag = DataSpec(Uri.parse(campaignUrl!!))
        val content = MediaItem.fromUri(stub.baseUrl() + "media/1001/manifest.mpd")
        // DASH is not on the class path; the content source only has to exist here.
        val factory = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
        // Gives a new, unattached FrameLayout each time the ad view group is asked for.
        val viewProvider = AdViewProvider { FrameLayout(context) }
        val source = AdsMediaSource(factory.createMediaSource(content), adTag, "1001", factory, manager, viewProvider)

        // Filled only by the listener given to start; they are read after the looper has been
        // advanced.
        val errors = mutableListOf<AdsMediaSource.AdLoadException>()
        val states = mutableListOf<AdPlaybackState>()
        manager.start(source, adTag, "1001", viewProvider, object : AdsLoader.EventListener {
            override fun onAdLoadError(error: AdsMediaSource.AdLoadException, dataSpec: DataSpec) { errors += error }
            override fun onAdPlaybackState(adPlaybackState: AdPlaybackState) { states += adPlaybackState }
        })
        // Advances the main looper's clock by 11 seconds, one second past the 10000 ms given as
        // the config's first value, so everything the manager posts within that span runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        // One error and one state: with 0 ad groups the content plays without ads, and adsId
        // "1001" ties the state to the id passed to start.
        assertEquals(1, errors.size)
        assertEquals(1, states.size)
        assertEquals(0, states[0].adGroupCount)
        assertEquals("1001", states[0].adsId)
    }
}

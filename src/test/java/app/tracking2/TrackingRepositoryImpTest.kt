package app.tracking2

import app.config2.SessionRepository
import app.media.PlayerMedia
import app.player.repository.PlayerMediaRepository
import app.player.repository.PlayerMediaRepositoryImpl
import app.preload.remote.PreloadDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import playback.PlaybackEvent
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import vodplayer.VodPlayerDataSource
import org.junit.Rule
import preload.StandIn

/**
 * Playback tracking: the timecode event goes to the tracking URL that getmedia handed out,
 * with the playback's position, and the backend keeps it as the title's bookmark, which the next
 * getmedia answers as the resume point.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingRepositoryImpTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun theTimecodeBecomesTheResumePoint() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val session = SessionRepository.getInstance()
        session.context = context
        var header: StartHeaderInfo? = null
        PreloadRepositoryImp(PreloadDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // If onSuccess never ran, header!! throws NullPointerException here; the region and the
        // session value go into the singleton that the later calls share.
        session.country = header!!.region
        session.setHks(header!!.session_stringvalue)
        var user: User? = null
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) { user = response }
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        session.setUser(user)

        // As VodPlayerViewModel asks for the title and reports its position.
        suspend fun media(): PlayerMedia {
            var media: PlayerMedia? = null
            // The playback config's user token is read from the same session that setUser filled
            // above.
            PlayerMediaRepositoryImpl(VodPlayerDataSource(context)).getPlayerMedia(
                false, user!!.userHash, "1001", null, 0, 0, "dashwv",
                session.getPlaybackConfig()?.userToken, null, null, null,
                object : PlayerMediaRepository.PlayerMediaCallback {
                    override fun onSuccess(data: PlayerMedia) { media = data }
                    override fun onError(message: String) = throw AssertionError(message)
                })
            return media!!
        }
        // Before any timecode is sent, the title has no bookmark, so the resume point is 0
        // seconds.
        assertEquals(0, media().media!!.initialPlaybackInSeconds)

        var reached = false
        // media() runs again here only for its tracking URLs; the "timecode" of "90" is the
        // position that the final media() call should report back.
        TrackingRepositoryImp().getTracking(
            mapOf("user_id" to user!!.userId, "timecode" to "90"),
            PlaybackEvent.TIMECODE,
            media().tracking!!.urls,
            object : TrackingRepository.TrackingCallback {
                override fun onSuccess() { reached = true }
                override fun onError(reason: String) = throw AssertionError(reason)
            })
        // If neither callback ran, reached stays false, so a silent call fails here instead of
        // passing.
        assertTrue(reached)
        assertEquals(90, media().media!!.initialPlaybackInSeconds)
    }
}

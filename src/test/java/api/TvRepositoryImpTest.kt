/*
 * Robolectric tests that run TvRepositoryImp's suspend calls inside runBlocking and read each
 * result from an Outcome right after the call. They therefore rely on the callback having run
 * before the call returns; otherwise value stays null and a !! fails. The last test chains its
 * calls: login yields a hash and token, and the guide yields a future event. That event's ids make
 * a reminder whose returned string lists the reminders. The same event is then recorded, listed
 * and refused a second time, so the steps must keep this order.
 */
package api

import android.content.Context
import app.content.Recordings
import app.media.Menu
import app.reminder.ReminderList
import app.userdata.LastTouch
import channel.Channels
import channel.EPGChannels
import channel.PaywayLinealChannel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL
import java.text.SimpleDateFormat
import org.junit.Rule
import preload.StandIn

/**
 * The live TV data calls of TvRepositoryImp against the stand-in, as the player, the guide and the
 * channel options make them.
 */
@RunWith(RobolectricTestRunner::class)
class TvRepositoryImpTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    /**
     * A getter, so the stub is read from the rule each time it is used, not once when the test
     * class is built.
     */
    private val stub get() = standIn.stub

    /** Logs the seeded user in on the stand-in and gives its user_hash and user_token. */
    private fun login(): Pair<String, String> {
        // The @ of the username is percent-encoded as %40 so the query string stays valid.
        val url = stub.baseUrl() + "services/user/login?username=user%40example.com&password=password&device_id=test"
        // A plain HTTP GET made outside TvRepositoryImp; the JSON's response object holds the
        // session fields.
        val body = JsonParser.parseString(URL(url).readText()).asJsonObject
        val response = body.getAsJsonObject("response")
        // Returned as (user_hash, user_token), the order the last test destructures.
        return response.get("session_userhash").asString to response.get("user_token").asString
    }

    /**
     * Holds whichever callback method ran: value on success, error on failure.
     */
    private class Outcome<T> {
        var value: T? = null
        var error: String? = null
    }

    @Test
    fun lineupAndPackagesTellWhichChannelsPlay() = runBlocking {
        val repo = TvRepositoryImp(context)
        val lineup = Outcome<Channels>()
        repo.fetchRecommendations(mapOf("region" to "mexico"), object : ContentApi.DownloadCallback {
            override fun onError(message: String) { lineup.error = message }
            override fun onDownload(result: Channels) { lineup.value = result }
        })
        // Group ids are compared in lineup order, so the order of the stub's lineup matters too.
        assertEquals(listOf(3001, 3002, 3003, 3004), lineup.value!!.channels.map { it.groupId })

        // The packages are merged into one entry per group id; only the free ones play without a
        // subscription, so zapping skips the premium channels.
        val packages = Outcome<Map<Int, PaywayLinealChannel>>()
        repo.fetchChannelList(mapOf("region" to "mexico"), object : ContentApi.EpisodeCallback {
            override fun onError(message: String) { packages.error = message }
            override fun onEpisodes(result: Map<Int, PaywayLinealChannel>) { packages.value = result }
        })
        val byGroup = packages.value!!
        // One key per group id, matching the four lineup channels.
        assertEquals(setOf(3001, 3002, 3003, 3004), byGroup.keys)
        assertTrue(byGroup[3001]!!.isPlayable && byGroup[3004]!!.isPlayable)
        assertFalse(byGroup[3002]!!.isPlayable || byGroup[3003]!!.isPlayable)
    }

    @Test
    fun guideOfTheWindowHoldsTheStandInEvents() = runBlocking {
        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val now = System.currentTimeMillis()
        // Start of the current half hour, as EPGViewModel.computeLowerBound computes it, e.g.
        // 10:47 gives 10:30; the window then spans one hour.
        val from = now - now % 1800000
        val epg = Outcome<EPGChannels>()
        TvRepositoryImp(context).searchGenres(
            mapOf("group_id" to "3001", "date_from" to format.format(from), "date_to" to format.format(from + 3600000)),
            object : ContentApi.ChannelCallback {
                override fun onError(message: String) { epg.error = message }
                override fun onChannels(success: EPGChannels) { epg.value = success }
            })
        // single() fails unless exactly one channel comes back for the one group id asked for.
        val channel = epg.value!!.channels.single()
        assertEquals(3001, channel.groupId)
        // The event on air now is among them.
        assertTrue(channel.events.any { it.isOnAir })
    }

    @Test
    fun favouriteReminderAndRecordingAreKeptOnTheStandIn() = runBlocking {
        val (hash, token) = login()
        val repo = TvRepositoryImp(context)

        val favourite = Outcome<LastTouch>()
        repo.fetchPuborPlayer(hash, "3001", object : ContentApi.ContentCallback {
            override fun onError(message: String) { favourite.error = message }
            override fun onDetail(lastTouch: LastTouch) { favourite.value = lastTouch }
        })
        assertTrue(favourite.error, favourite.value!!.favorite!!.isNotEmpty())

        // A future event of the channel, from the guide.
        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val now = System.currentTimeMillis()
        val epg = Outcome<EPGChannels>()
        repo.searchGenres(
            mapOf("group_id" to "3001", "date_from" to format.format(now), "date_to" to format.format(now + 3 * 3600000)),
            object : ContentApi.ChannelCallback {
                override fun onError(message: String) { epg.error = message }
                override fun onChannels(success: EPGChannels) { epg.value = success }
            })
        // Throws if no event of the three-hour window begins after now.
        val next = epg.value!!.channels.single().events.first { it.beginMillis > now }

        val reminder = Outcome<String>()
        // The reminder call takes the event's id as a string, its eventAlfId and its
        // programDateEnd.
        repo.fetchLiveContent(hash, "3001", next.eventId.toString(), next.eventAlfId, next.programDateEnd,
            object : ContentApi.SuccessCallback {
                override fun onError(message: String) { reminder.error = message }
                override fun onSuccess(success: String) { reminder.value = success }
            })
        assertTrue(reminder.error, reminder.value!!.isNotEmpty())
        val reminders = Outcome<ReminderList>()
        // The string the reminder call returned is passed on here with the hash.
        repo.fetchReminders(hash, reminder.value!!, object : ContentApi.PurchaseCallback {
            override fun onError(message: String) { reminders.error = message }
            override fun onPurchase(success: ReminderList) { reminders.value = success }
        })
        // Exactly one reminder, for the event just chosen.
        assertEquals(listOf(next.eventAlfId), reminders.value!!.reminders!!.map { it.eventAlfId })

        val recorded = Outcome<Boolean>()
        // Recording uses the user token, not the hash that the favourite and reminder calls used.
        repo.fetchContentDetail(token, "3001", next.eventAlfId, "3001", "", null, object : ContentApi.FlagCallback {
            override fun onError(message: String) { recorded.error = message }
            override fun onFlag(result: Boolean) { recorded.value = result }
        })
        // The error text is the assertion message if recording failed.
        assertEquals(recorded.error, true, recorded.value)
        val recordings = Outcome<Recordings>()
        repo.processContentAction(token, object : ContentApi.LoginCallback {
            override fun onError(message: String) { recordings.error = message }
            override fun onLogin(success: Recordings) { recordings.value = success }
        })
        // One recording: the one made above.
        assertEquals(1, recordings.value!!.recordings.size)

        // Recording the same event again is refused by the stand-in, and the error reaches the caller.
        val again = Outcome<Boolean>()
        repo.fetchContentDetail(token, "3001", next.eventAlfId, "3001", "", null, object : ContentApi.FlagCallback {
            override fun onError(message: String) { again.error = message }
            override fun onFlag(result: Boolean) { again.value = result }
        })
        // The stub's code reaches onError as this exact text.
        assertEquals("REC_ALREADY_EXISTS", again.error)
    }
}

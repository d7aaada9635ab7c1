/*
 * Declares remote content operations as suspend functions that return nothing and hand their
 * outcome to a callback object instead. Every callback interface pairs onError, which takes a
 * message string, with one success method carrying a typed result, so a caller has to implement
 * both paths. Some methods take a prepared header map, while others take tokens and device fields
 * as separate strings.
 */
package api

import app.catalog.PurchaseButtonInfo
import app.content.Recordings
import app.media.DeviceAttach
import app.media.Menu
import app.media.PlayerMedia
import app.reminder.ReminderList
import app.userdata.LastTouch
import channel.Channels
import channel.EPGChannels
import channel.LinealChannel
import channel.PaywayLinealChannel

interface ContentApi {
    /**
     * fetchDetailWithOptions and fetchContentDetail take identical parameters and differ only in
     * callback: ToggleCallback.onToggle versus FlagCallback.onFlag, both carrying a Boolean.
     * movieSeek is the only nullable argument of either.
     */
    suspend fun fetchDetailWithOptions(accessToken: String, brand: String, deviceType: String, contentProfile: String, mge: String, movieSeek: Int?, callback: ToggleCallback)
    suspend fun fetchChannelList(headers: Map<String, String>, callback: EpisodeCallback)
    suspend fun sendHeartbeat(userToken: String, callback: StatusCallback)
    /**
     * trackPaywayPlayer delivers a String through onSuccess. fetchPuborPlayer and fetchLastTouch
     * take the same two tokens and both deliver a LastTouch through ContentCallback.
     */
    suspend fun trackPaywayPlayer(userToken: String, paywayToken: String, callback: SuccessCallback)
    suspend fun fetchPuborPlayer(userToken: String, paywayToken: String, callback: ContentCallback)
    suspend fun fetchOffers(userToken: String, offerType: Int, sourceDevice: String, callback: ValueCallback)
    /**
     * processFavorite is the only method that takes both a header map and a parameter map, and
     * movieGenre and movieLength may be null.
     */
    suspend fun processFavorite(headers: Map<String, String>, params: Map<String, String>, movieGenre: Long?, movieLength: Long?, callback: CatalogCallback)
    suspend fun fetchReminders(userToken: String, sourceDevice: String, callback: PurchaseCallback)
    /**
     * fetchAccessStatus and processContentAction both deliver Recordings, through SessionCallback
     * and LoginCallback respectively.
     */
    suspend fun fetchAccessStatus(userToken: String, callback: SessionCallback)
    suspend fun processContentAction(userToken: String, callback: LoginCallback)
    suspend fun requestSeasons(headers: Map<String, String>, callback: SeasonCallback)
    suspend fun fetchContentDetail(accessToken: String, brand: String, deviceType: String, contentProfile: String, mge: String, movieSeek: Int?, callback: FlagCallback)
    suspend fun searchCategories(headers: Map<String, String>, callback: OfferCallback)
    suspend fun fetchRecommendations(headers: Map<String, String>, callback: DownloadCallback)
    suspend fun fetchTrailers(headers: Map<String, String>, callback: TrailerCallback)
    suspend fun fetchLiveContent(userToken: String, brand: String, deviceType: String, contentProfile: String, mge: String, callback: SuccessCallback)
    /**
     * requestLogin passes recordings as a String and reports a Boolean through StatusCallback, the
     * same callback that sendHeartbeat uses.
     */
    suspend fun requestLogin(userToken: String, recordings: String, callback: StatusCallback)
    suspend fun searchGenres(headers: Map<String, String>, callback: ChannelCallback)
    suspend fun fetchLastTouch(userToken: String, paywayToken: String, callback: ContentCallback)
    suspend fun fetchCatalog(headers: Map<String, String>, callback: RecommendationCallback)

    interface ContentCallback {
        fun onError(message: String)
        fun onDetail(lastTouch: LastTouch)
    }

    interface ToggleCallback {
        fun onError(message: String)
        fun onToggle(result: Boolean)
    }

    interface FlagCallback {
        fun onError(message: String)
        fun onFlag(result: Boolean)
    }

    /**
     * SuccessCallback serves both trackPaywayPlayer and fetchLiveContent.
     */
    interface SuccessCallback {
        fun onError(message: String)
        fun onSuccess(success: String)
    }

    interface StatusCallback {
        fun onError(message: String)
        fun onStatus(success: Boolean)
    }

    interface ValueCallback {
        fun onError(message: String)
        fun onValue(result: Boolean)
    }

    interface OfferCallback {
        fun onError(message: String)
        fun onOffers(success: DeviceAttach)
    }

    interface ChannelCallback {
        fun onError(message: String)
        fun onChannels(success: EPGChannels)
    }

    interface RecommendationCallback {
        fun onError(message: String)
        fun onRecommendations(success: Menu)
    }

    interface SeasonCallback {
        fun onError(message: String)
        fun onSeasons(result: LinealChannel)
    }

    interface DownloadCallback {
        fun onError(message: String)
        fun onDownload(result: Channels)
    }

    /**
     * EpisodeCallback delivers its channels keyed by Int rather than as a list.
     */
    interface EpisodeCallback {
        fun onError(message: String)
        fun onEpisodes(result: Map<Int, PaywayLinealChannel>)
    }

    interface CatalogCallback {
        fun onError(message: String)
        fun onCatalog(result: PlayerMedia)
    }

    interface TrailerCallback {
        fun onError(message: String)
        fun onTrailers(result: PurchaseButtonInfo)
    }

    interface PurchaseCallback {
        fun onError(message: String)
        fun onPurchase(success: ReminderList)
    }

    interface LoginCallback {
        fun onError(message: String)
        fun onLogin(success: Recordings)
    }

    interface SessionCallback {
        fun onError(message: String)
        fun onSession(success: Recordings)
    }
}

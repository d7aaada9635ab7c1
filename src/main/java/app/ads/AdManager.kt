/*
 * Bridges a Media3 ads media source to the IMA SDK. start arms a main-thread timeout, builds an
 * SDK-owned display container over the view's ad group, and requests ads. The local goOnToContent
 * then hands the source one empty ad playback state at the first of these: load, ad error, timeout
 * or setup exception. The loaded ads manager pauses and plays whatever player setPlayer last gave,
 * and does nothing while that is null. stopAds tears down the timeout, manager and loader; release
 * also drops both players.
 */
package app.ads

import adcontrol.AdController
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import java.io.IOException

/**
 * Loads the ads of a media item's ad tag through the IMA SDK. The SDK plays them in its own player
 * over the view's ad group, while the content player is paused. Whatever the outcome (ads loaded,
 * an ad error, or no answer within config.longValue ms), the media source gets an ad playback state
 * without ad groups, so the content goes on.
 */
class AdManager(
    private val context: Context,
    private val config: AdRequestHelper.AdRequestConfig,
    private val callbacks: Callbacks,
    private val requestSource: AdRequestHelper.AdRequestSource?,
) : AdsLoader, AdController {

    /** errorListener also hears every ad error. */
    class Callbacks(val errorListener: AdErrorEvent.AdErrorListener?)

    /** The request source for ad tags given as a media item's ads configuration. */
    class DefaultRequestSource : AdRequestHelper.AdRequestSource

    @JvmField
    var adPlayer: AdPlayer? = null
    private var contentPlayer: Player? = null
    /**
     * removeCallbacks only cancels the timeout when it is given the same Runnable instance that is
     * kept in timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var imaLoader: com.google.ads.interactivemedia.v3.api.AdsLoader? = null
    private var adsManager: AdsManager? = null
    private var timeout: Runnable? = null

    override fun getPlayer(): Player? = contentPlayer

    override fun setPlayer(player: Player?) {
        contentPlayer = player
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
    }

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener,
    ) {
        // Local to each request. An ad error after load still reaches callbacks.errorListener, but
        // goOnToContent then returns early without sending a second state.
        var settled = false
        // Runs once per request: a failure is reported first, then the content is released.
        fun goOnToContent(error: Exception?) {
            timeout?.let { handler.removeCallbacks(it) }
            timeout = null
            if (settled) return
            settled = true
            if (error != null) {
                eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(error), adTagDataSpec)
            }
            // A state built from adsId alone has no ad groups, so the media source plays the
            // content straight through.
            eventListener.onAdPlaybackState(AdPlaybackState(adsId))
        }
        // With longValue 5000, a request that gets no answer settles with "No ad response within
        // 5000 ms" five seconds later.
        timeout = Runnable { goOnToContent(IOException("No ad response within ${config.longValue} ms")) }.also {
            handler.postDelayed(it, config.longValue)
        }
        try {
            val factory = ImaSdkFactory.getInstance()
            // Throws when the provider has no ad view group; the catch below reports that as a
            // load error.
            val adViewGroup = adViewProvider.adViewGroup!!
            val container = ImaSdkFactory.createAdDisplayContainer(
                adViewGroup, ImaSdkFactory.createSdkOwnedPlayer(context, adViewGroup)
            )
            adPlayer = AdPlayer(container)
            val loader = factory.createAdsLoader(context, factory.createImaSdkSettings(), container)
            // Shared by loader and manager, so errors from either stage reach the callback first
            // and then settle the request.
            val onError = AdErrorEvent.AdErrorListener { event ->
                callbacks.errorListener?.onAdError(event)
                goOnToContent(event.error)
            }
            loader.addAdErrorListener(onError)
            loader.addAdsLoadedListener { loaded ->
                val manager = loaded.adsManager
                adsManager = manager
                manager.addAdErrorListener(onError)
                config.eventListener?.let { manager.addAdEventListener(it) }
                manager.addAdEventListener { event ->
                    when (event.type) {
                        AdEvent.AdEventType.LOADED -> manager.start()
                        AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> contentPlayer?.pause()
                        AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
                        AdEvent.AdEventType.ALL_ADS_COMPLETED -> contentPlayer?.play()
                        else -> Unit
                    }
                }
                // Settling right after init lets the content start at once; the SDK's pause
                // requests stop it later while ads play.
                manager.init()
                goOnToContent(null)
            }
            imaLoader = loader
            loader.requestAds(AdRequestHelper.buildRequest(requestSource ?: DefaultRequestSource(), adTagDataSpec))
        } catch (e: Exception) {
            // Any setup failure reports a load error for all ads and releases the content at once.
            goOnToContent(e)
        }
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        stopAds()
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
    }

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int,
        exception: IOException,
    ) {
    }

    /**
     * Cancels the timeout first so it cannot settle a request after teardown. Sends no ad playback
     * state, and the nulled fields make a repeated call do nothing.
     */
    override fun stopAds() {
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
        adsManager?.destroy()
        adsManager = null
        imaLoader?.release()
        imaLoader = null
    }

    /**
     * Ends with both players dropped; a later start builds a fresh adPlayer.
     */
    override fun release() {
        stopAds()
        contentPlayer = null
        adPlayer = null
    }
}

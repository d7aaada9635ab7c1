/*
 * Turns a PlayerMedia into a MediaSourceData holding a MediaItem and the media source factory the
 * player should use. The constructor runs once. It sets up a Widevine DRM session manager, but
 * only when the media has a license server URL, and an HTTP data source that carries the app's
 * user agent and reports transfers to a bandwidth meter. prepareMediaItem then picks either the
 * DRM-aware HTTP path or a default data source. It can also wire in client-side ad insertion, and
 * it fills in the item's URI and ad tag.
 */
package player

import android.content.Context
import android.net.Uri
import androidx.media3.ui.PlayerView
import app.drm.WidevineLicenseClient
import app.media.PlayerMedia
import app.media.source.MediaSourceData
import ads.PlayerManager
import androidx.media3.common.MediaItem
import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource

class PlayerSourceManager(
    private var context: Context,
    private var isLive: Boolean,
    private var playbackData: PlayerMedia,
    private val adConfig: PlayerManager?,
    private val playerView: PlayerView
) {
    /**
     * HTTP source factory, used only on the DRM path of prepareMediaItem.
     */
    private val playerFactory: DefaultHttpDataSource.Factory
    /**
     * Null when the media has no license server URL; prepareMediaItem branches on it.
     */
    private val drmManager: androidx.media3.exoplayer.drm.DrmSessionManager?
    private val mediaItemBuilder: MediaSourceData

    init {
        val userAgent: String = Util.getUserAgent(context, "com.example.tvplayer")

        /// Configurar DRM
        drmManager = when ("DASHWV") {
            "DASHWV", "DASHWV_MA" -> {
                // A missing or empty server URL skips DRM entirely and leaves drmManager null.
                val licenseServer: String = playbackData.media?.serverUrl ?: ""
                if (licenseServer.isNotEmpty()) {
                    val provider = playbackData.group?.common?.extendedCommon?.media?.provider?.code ?: ""
                    // Base challenge: empty for live streams, the media's raw challenge for
                    // provider hbo, otherwise the challenge token.
                    var getChallenge = when {
                        isLive -> ""
                        provider == "hbo" -> playbackData.media?.challenge ?: ""
                        else -> playbackData.media?.getChallengeToken().orEmpty()
                    }

                    // A non-empty challenge token overrides the choice above in every case. For
                    // example, a live stream whose token is abc still sends abc, so the live and
                    // hbo rules apply only when the token is empty.
                    getChallenge = if (!playbackData.media?.getChallengeToken().isNullOrEmpty()) playbackData.media?.getChallengeToken()!! else getChallenge
                    val licenseCallback =
                        WidevineLicenseClient(
                            getChallenge,
                            licenseServer,
                            null,
                            playbackData.group?.common?.extendedCommon?.media?.provider?.code ?: "",
                            false,
                            isLive
                        )

                    // Single-session Widevine manager that also opens sessions for clear content
                    // and will not play clear samples before keys arrive. Released sessions are
                    // kept alive for 300000 ms (five minutes) so re-preparing the same content can
                    // reuse them.
                    androidx.media3.exoplayer.drm.DefaultDrmSessionManager.Builder()
                        .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, androidx.media3.exoplayer.drm.FrameworkMediaDrm.DEFAULT_PROVIDER)
                        .setKeyRequestParameters(hashMapOf<String, String>()).setMultiSession(false)
                        .setUseDrmSessionsForClearContent().setPlayClearSamplesWithoutKeys(false)
                        .setLoadErrorHandlingPolicy(androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy())
                        .setSessionKeepaliveMs(5 * 60 * 1000L)
                        .build(licenseCallback)
                } else null
            }
            else -> null
        }

        mediaItemBuilder = MediaSourceData()
        val b = DefaultHttpDataSource.Factory()
        b.setUserAgent(userAgent)
        // The meter is attached as the transfer listener, so HTTP loads feed its bandwidth
        // estimate; with reset disabled, the estimate carries over when the network type changes.
        val bandwidthMeterBuilder = androidx.media3.exoplayer.upstream.DefaultBandwidthMeter.Builder(context)
        bandwidthMeterBuilder.setResetOnNetworkTypeChange(false)
        b.setTransferListener(bandwidthMeterBuilder.build())
        playerFactory = b
    }

    /**
     * Each call overwrites and returns the same MediaSourceData instance created in init, so an
     * earlier result also shows the new values.
     */
    fun prepareMediaItem(adUrl: String?): MediaSourceData {
        val mediaSourceFactory: androidx.media3.exoplayer.source.DefaultMediaSourceFactory
        if (drmManager != null) {
            mediaSourceFactory = androidx.media3.exoplayer.source.DefaultMediaSourceFactory(playerFactory, androidx.media3.extractor.DefaultExtractorsFactory())
            mediaSourceFactory.setDrmSessionManagerProvider { drmManager }
        } else {
            // Without DRM, DefaultDataSource serves both local and network URIs, so the user agent
            // and bandwidth meter from init apply only to DRM playback.
            mediaSourceFactory = androidx.media3.exoplayer.source.DefaultMediaSourceFactory(androidx.media3.datasource.DefaultDataSource.Factory(context), androidx.media3.extractor.DefaultExtractorsFactory())
        }
        if (adUrl != null) {
            // playerView acts as the ad view provider, and the ads loader comes from adConfig's
            // client.
            mediaSourceFactory.setLocalAdInsertionComponents({ adConfig?.client }, playerView)
        }
        mediaItemBuilder.mediaSourceFactory = mediaSourceFactory

        // videoUrl must be non-null, or the !! throws a NullPointerException.
        val uri = Uri.parse(playbackData.media?.videoUrl!!)
        val adsConfiguration =
            if (adUrl != null && adConfig != null)
                // The ad tag is attached only when both adUrl and adConfig exist; otherwise the
                // item plays without ads.
                MediaItem.AdsConfiguration.Builder(Uri.parse(adUrl)).build()
            else null
        mediaItemBuilder.mediaItem =
            MediaItem.Builder().setUri(uri).setAdsConfiguration(adsConfiguration).build()

        return mediaItemBuilder
    }


}

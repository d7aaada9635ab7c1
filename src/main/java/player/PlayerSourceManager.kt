package player

import android.content.Context
import android.net.Uri
import androidx.media3.ui.d_2
import app.drm.WidevineLicenseClient
import app.media.PlayerMedia
import app.media.source.MediaSourceData
import ads.PlayerManager
import di.n0_2
import k4.d0_2
import k4.g0_2
import k4.l_2
import k4.r0_2
import n4.e0_2
import p4.k_2
import java.util.Objects

class PlayerSourceManager(
    private var context: Context,
    private var isLive: Boolean,
    private var playbackData: PlayerMedia,
    private val adConfig: PlayerManager?,
    private val playerView: d_2
) {
    private val playerFactory: k_2.b_2
    private val drmManager: x4.h_2?
    private val mediaItemBuilder: MediaSourceData

    /**
     * DRM is configured only when a license server URL is present. Otherwise drmManager stays null
     * and prepareMediaItem uses the context-based data source.
     */
    init {
        val userAgent: String = e0_2.M(context, "com.example.tvplayer")

        /// Configurar DRM
        drmManager = when ("DASHWV") {
            "DASHWV", "DASHWV_MA" -> {
                val licenseServer: String = playbackData.media?.serverUrl ?: ""
                if (licenseServer.isNotEmpty()) {
                    val provider = playbackData.group?.common?.extendedCommon?.media?.provider?.code ?: ""
                    // Live streams get an empty challenge, and provider "hbo" uses the media
                    // challenge.
                    var getChallenge = when {
                        isLive -> ""
                        provider == "hbo" -> playbackData.media?.challenge ?: ""
                        else -> playbackData.media?.challengeToken.orEmpty()
                    }

                    // A non-empty challengeToken overrides the choice above in every case,
                    // including live.
                    getChallenge = if (!playbackData.media?.challengeToken.isNullOrEmpty()) playbackData.media?.challengeToken!! else getChallenge
                    val licenseCallback =
                        WidevineLicenseClient(
                            getChallenge,
                            licenseServer,
                            null,
                            playbackData.group?.common?.extendedCommon?.media?.provider?.code ?: "",
                            false,
                            isLive
                        )

                    x4.b_2(
                        l_2.d, x4.r_2.a, licenseCallback, hashMapOf<String, String>(), false,
                        IntArray(0), false, j5.j_2(), 5 * 60 * 1000L, null
                    )
                } else null
            }
            else -> null
        }

        mediaItemBuilder = MediaSourceData()
        val b = k_2.b_2()
        b.c = userAgent
        val bandwidthMeterBuilder = j5.i_2.b_2(context)
        bandwidthMeterBuilder.e = false
        b.b = j5.i_2(
            bandwidthMeterBuilder.a,
            bandwidthMeterBuilder.b,
            bandwidthMeterBuilder.c,
            bandwidthMeterBuilder.d,
            bandwidthMeterBuilder.e,
            null
        )
        playerFactory = b
    }

    /**
     * Returns the same MediaSourceData instance on every call, overwriting its factory and media
     * item.
     */
    fun prepareMediaItem(adUrl: String?): MediaSourceData {
        val mediaSourceFactory: e5.l_2
        if (drmManager != null) {
            mediaSourceFactory = e5.l_2(playerFactory, n5.j_2())
            mediaSourceFactory.g(ConfigDataStore(this))
        } else {
            mediaSourceFactory = e5.l_2(p4.i_2.a_2(context), n5.j_2())
        }
        // Both fields are set whenever adUrl is given, even if adConfig is null. The ads
        // configuration itself needs both.
        if (adUrl != null) {
            mediaSourceFactory.c = LandingItem(this)
            Objects.requireNonNull(playerView)
            mediaSourceFactory.d = playerView
        }
        mediaItemBuilder.mediaSourceFactory = mediaSourceFactory

        val clippingBuilder = d0_2.c_2.a_2()
        val drmBuilder = d0_2.e_2.a_2(null)
        val liveBuilder = d0_2.f_2.a_2()
        // Throws if media or videoUrl is null.
        val uri = Uri.parse(playbackData.media?.videoUrl!!)
        val adsConfiguration =
            if (adUrl != null && adConfig != null)
                d0_2.b_2(d0_2.b_2.a_2(Uri.parse(adUrl)), null)
            else null
        n4.a_2.e(drmBuilder.b == null || drmBuilder.a != null)
        val localConfiguration = d0_2.g_2(
            uri, null,
            if (drmBuilder.a != null) d0_2.e_2(drmBuilder, null) else null,
            adsConfiguration, emptyList<r0_2>(), null, n0_2.z, null, -9223372036854775807L
        )

        mediaItemBuilder.mediaItem =
            d0_2(
                "", clippingBuilder.a(), localConfiguration, liveBuilder.a(),
                g0_2.d0, d0_2.h_2.y, null
            )

        return mediaItemBuilder
    }


}

/*
 * Top-level stats record that Gson fills: profile name, CDN and P2P stats, segment duration and
 * version. Callers can only read these values.
 */
package app.streamstats

import com.google.gson.annotations.SerializedName

open class MediaStats() {
    @SerializedName("profileName")
    var profileName: String? = null
        private set

    @SerializedName("cdnStats")
    var cdnStats: CdnLoaderStats? = null
        private set

    @SerializedName("p2pStats")
    var p2pStats: P2PStats? = null
        private set

    @SerializedName("segmentDuration")
    var segmentDuration: Long? = null
        private set

    @SerializedName("version")
    val version: String? = null
}

/*
 * Models one CDN provider's counters as Gson parses them. A caller turns a cumulative snapshot
 * into a delta against an earlier one with subtract, then tests that delta with hasActivity. All
 * fields are read-only, and only name is visible outside. This class defines no equals or
 * hashCode, so its own instances compare by identity. That identity comparison also decides
 * whether the cdns lists in two CdnLoaderStats are equal.
 */
package app.streamstats

import com.google.gson.annotations.SerializedName

open class CdnProviderStats(
    @SerializedName("name") val name: String,
    @SerializedName("provider") private val provider: String,
    @SerializedName("downloaded_bytes") private val downloadedBytes: Long,
    @SerializedName("downloaded_chunks") private val downloadedChunks: Int,
    @SerializedName("time") private val time: Long,
    @SerializedName("errors") private val errors: Int,
    @SerializedName("max_bandwidth") private val maxBandwidth: Long,
    @SerializedName("min_bandwidth") private val minBandwidth: Long,
    @SerializedName("banned") private val banned: Int,
    @SerializedName("unbanned") private val unbanned: Int,
    @SerializedName("avg_ping_time") private val avgPingTime: Long,
    @SerializedName("min_ping_time") private val minPingTime: Long,
    @SerializedName("max_ping_time") private val maxPingTime: Long,
    @SerializedName("is_banned") private val isBanned: Boolean,
    @SerializedName("is_active") private val isActive: Boolean
) {
    /**
     * Only strictly positive values count. A delta with 0 bytes, 0 chunks and time 3 is active,
     * while one whose three values are all zero or negative is not.
     */
    fun hasActivity(): Boolean {
        return downloadedBytes > 0 || downloadedChunks > 0 || time > 0
    }

    // Counters become the difference to savedStats; bandwidth, ping and state values are kept
    fun subtract(savedStats: CdnProviderStats?): CdnProviderStats {
        // A null baseline returns this same instance, not a copy.
        if (savedStats == null) return this
        return CdnProviderStats(
            name = this.name,
            provider = this.provider,
            downloadedBytes = this.downloadedBytes - savedStats.downloadedBytes,
            downloadedChunks = this.downloadedChunks - savedStats.downloadedChunks,
            time = this.time - savedStats.time,
            errors = this.errors - savedStats.errors,
            maxBandwidth = this.maxBandwidth,
            minBandwidth = this.minBandwidth,
            banned = this.banned - savedStats.banned,
            unbanned = this.unbanned - savedStats.unbanned,
            avgPingTime = this.avgPingTime,
            minPingTime = this.minPingTime,
            maxPingTime = this.maxPingTime,
            isBanned = this.isBanned,
            isActive = this.isActive
        )
    }
}

/*
 * Models peer-to-peer transfer counters for one source as Gson parses them, covering downloads,
 * uploads, errors, bandwidth, ping and peers. A caller keeps an earlier cumulative snapshot and
 * passes it to subtract to get the change since then. It then asks hasActivity whether that change
 * moved any data. Only name, downloadBytes and uploadBytes are readable from outside. The other
 * fields show up only through equals, hashCode and toString, which all cover the same 26 values.
 */
package app.streamstats

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their JSON keys: time maps to downloadTime, peers to
 * totalPeers, missed_downloaded_chunks to missedChunks, and the late_* keys to the discarded*
 * fields. Gson matches by the annotation, so renaming a property leaves parsing unchanged as long
 * as the annotation stays.
 */
class P2PStats(
    @SerializedName("name") val name: String,
    @SerializedName("provider") private val provider: String,
    @SerializedName("downloaded_bytes") val downloadBytes: Long,
    @SerializedName("downloaded_chunks") private val downloadChunks: Int,
    @SerializedName("time") private val downloadTime: Long,
    @SerializedName("uploaded_bytes") val uploadBytes: Long,
    @SerializedName("uploaded_chunks") private val uploadChunks: Int,
    @SerializedName("uploaded_time") private val uploadTime: Long,
    @SerializedName("errors") private val errors: Int,
    @SerializedName("missed_downloaded_chunks") private val missedChunks: Int,
    @SerializedName("timeout_errors") private val timeoutErrors: Int,
    @SerializedName("other_errors") private val otherErrors: Int,
    @SerializedName("max_bandwidth") private val maxBandwidth: Long,
    @SerializedName("min_bandwidth") private val minBandwidth: Long,
    @SerializedName("banned") private val banned: Int,
    @SerializedName("unbanned") private val unbanned: Int,
    @SerializedName("avg_ping_time") private val avgPingTime: Long,
    @SerializedName("min_ping_time") private val minPingTime: Long,
    @SerializedName("max_ping_time") private val maxPingTime: Long,
    @SerializedName("is_banned") private val isBanned: Boolean,
    @SerializedName("is_active") private val isActive: Boolean,
    @SerializedName("active_peers") private val activePeers: Int,
    @SerializedName("peers") private val totalPeers: Int,
    @SerializedName("late_uploaded_chunks") private val discardedUploadedSegment: Int,
    @SerializedName("late_uploaded_bytes") private val discardedUploadedBytes: Long,
    @SerializedName("late_downloaded_bytes") private val discardedDownloadedBytes: Long
) {
    // Checks the download and upload sides alike, each by bytes, chunks and time. Errors, late
    // counters and peer counts play no part. Only strictly positive values count, so a delta with
    // uploadChunks = 2 and the other five at 0 is active, while one with all six at zero or below
    // is not.
    fun hasActivity(): Boolean {
        return downloadBytes > 0 || downloadChunks > 0 || downloadTime > 0 ||
                uploadBytes > 0 || uploadChunks > 0 || uploadTime > 0
    }

    // Counters become the difference to savedStats; bandwidth, ping, state and peer values are kept
    fun subtract(savedStats: P2PStats?): P2PStats {
        // With no baseline, the cumulative values pass through as this same instance rather than a
        // fresh object.
        if (savedStats == null) return this
        // Each counter is this value minus the baseline, so 1500 download bytes now against 1000
        // saved gives 500. The subtraction is unchecked, so a larger baseline yields a negative
        // count rather than an error. Name and provider come from this object, and the baseline's
        // are never compared.
        return P2PStats(
            name = this.name,
            provider = this.provider,
            downloadBytes = this.downloadBytes - savedStats.downloadBytes,
            downloadChunks = this.downloadChunks - savedStats.downloadChunks,
            downloadTime = this.downloadTime - savedStats.downloadTime,
            uploadBytes = this.uploadBytes - savedStats.uploadBytes,
            uploadChunks = this.uploadChunks - savedStats.uploadChunks,
            uploadTime = this.uploadTime - savedStats.uploadTime,
            errors = this.errors - savedStats.errors,
            missedChunks = this.missedChunks - savedStats.missedChunks,
            timeoutErrors = this.timeoutErrors - savedStats.timeoutErrors,
            otherErrors = this.otherErrors - savedStats.otherErrors,
            maxBandwidth = this.maxBandwidth,
            minBandwidth = this.minBandwidth,
            banned = this.banned - savedStats.banned,
            unbanned = this.unbanned - savedStats.unbanned,
            avgPingTime = this.avgPingTime,
            minPingTime = this.minPingTime,
            maxPingTime = this.maxPingTime,
            isBanned = this.isBanned,
            isActive = this.isActive,
            activePeers = this.activePeers,
            totalPeers = this.totalPeers,
            discardedUploadedSegment = this.discardedUploadedSegment - savedStats.discardedUploadedSegment,
            discardedUploadedBytes = this.discardedUploadedBytes - savedStats.discardedUploadedBytes,
            discardedDownloadedBytes = this.discardedDownloadedBytes - savedStats.discardedDownloadedBytes
        )
    }

    // Compares all 26 constructor values, private ones included, so two reports that differ only
    // in a ping or peer count are unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is P2PStats) return false

        return name == other.name &&
                provider == other.provider &&
                downloadBytes == other.downloadBytes &&
                downloadChunks == other.downloadChunks &&
                downloadTime == other.downloadTime &&
                uploadBytes == other.uploadBytes &&
                uploadChunks == other.uploadChunks &&
                uploadTime == other.uploadTime &&
                errors == other.errors &&
                missedChunks == other.missedChunks &&
                timeoutErrors == other.timeoutErrors &&
                otherErrors == other.otherErrors &&
                maxBandwidth == other.maxBandwidth &&
                minBandwidth == other.minBandwidth &&
                banned == other.banned &&
                unbanned == other.unbanned &&
                avgPingTime == other.avgPingTime &&
                minPingTime == other.minPingTime &&
                maxPingTime == other.maxPingTime &&
                isBanned == other.isBanned &&
                isActive == other.isActive &&
                activePeers == other.activePeers &&
                totalPeers == other.totalPeers &&
                discardedUploadedSegment == other.discardedUploadedSegment &&
                discardedUploadedBytes == other.discardedUploadedBytes &&
                discardedDownloadedBytes == other.discardedDownloadedBytes
    }

    // Folds in each field with the multiply-by-31 step, in the same field order as equals, and Int
    // overflow simply wraps. A field added to equals must be added here too, so that equal objects
    // still hash alike.
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + provider.hashCode()
        // A Long hashes as the XOR of its upper and lower 32 bits, so 1500L contributes 1500.
        result = 31 * result + downloadBytes.hashCode()
        result = 31 * result + downloadChunks.hashCode()
        result = 31 * result + downloadTime.hashCode()
        result = 31 * result + uploadBytes.hashCode()
        result = 31 * result + uploadChunks.hashCode()
        result = 31 * result + uploadTime.hashCode()
        result = 31 * result + errors.hashCode()
        result = 31 * result + missedChunks.hashCode()
        result = 31 * result + timeoutErrors.hashCode()
        result = 31 * result + otherErrors.hashCode()
        result = 31 * result + maxBandwidth.hashCode()
        result = 31 * result + minBandwidth.hashCode()
        result = 31 * result + banned.hashCode()
        result = 31 * result + unbanned.hashCode()
        result = 31 * result + avgPingTime.hashCode()
        result = 31 * result + minPingTime.hashCode()
        result = 31 * result + maxPingTime.hashCode()
        // Booleans add 1 or 0 instead of Boolean.hashCode, which still gives equal objects equal
        // hashes.
        result = 31 * result + (if (isBanned) 1 else 0)
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + activePeers.hashCode()
        result = 31 * result + totalPeers.hashCode()
        result = 31 * result + discardedUploadedSegment.hashCode()
        result = 31 * result + discardedUploadedBytes.hashCode()
        result = 31 * result + discardedDownloadedBytes.hashCode()
        return result
    }

    // Prints the property names, not the JSON keys, so it shows downloadTime rather than time.
    override fun toString(): String {
        return "P2PStats(" +
                "name=$name, " +
                "provider=$provider, " +
                "downloadBytes=$downloadBytes, " +
                "downloadChunks=$downloadChunks, " +
                "downloadTime=$downloadTime, " +
                "uploadBytes=$uploadBytes, " +
                "uploadChunks=$uploadChunks, " +
                "uploadTime=$uploadTime, " +
                "errors=$errors, " +
                "missedChunks=$missedChunks, " +
                "timeoutErrors=$timeoutErrors, " +
                "otherErrors=$otherErrors, " +
                "maxBandwidth=$maxBandwidth, " +
                "minBandwidth=$minBandwidth, " +
                "banned=$banned, " +
                "unbanned=$unbanned, " +
                "avgPingTime=$avgPingTime, " +
                "minPingTime=$minPingTime, " +
                "maxPingTime=$maxPingTime, " +
                "isBanned=$isBanned, " +
                "isActive=$isActive, " +
                "activePeers=$activePeers, " +
                "totalPeers=$totalPeers, " +
                "discardedUploadedSegment=$discardedUploadedSegment, " +
                "discardedUploadedBytes=$discardedUploadedBytes, " +
                "discardedDownloadedBytes=$discardedDownloadedBytes" +
                ")"
    }
}

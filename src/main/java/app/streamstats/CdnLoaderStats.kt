/*
 * Holds one loader report that Gson fills from the annotated keys: a response id, a total byte
 * count and per-provider stats. Setters are private, so other code only reads them. Equality, hash
 * and text form cover all three fields.
 */
package app.streamstats

import com.google.gson.annotations.SerializedName

class CdnLoaderStats {
    @SerializedName("responseUUID")
    var responseUUID: String? = null
        private set

    @SerializedName("totalDownloadedBytes")
    var totalDownloadedBytes: Long? = null
        private set

    @SerializedName("cdns")
    var cdns: List<CdnProviderStats>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CdnLoaderStats) return false

        if (responseUUID != other.responseUUID) return false
        if (totalDownloadedBytes != other.totalDownloadedBytes) return false
        if (cdns != other.cdns) return false

        return true
    }

    /**
     * Null fields hash as 0. With only totalDownloadedBytes = 5 set, the steps give 31*0+5 = 5,
     * then 31*5+0 = 155.
     */
    override fun hashCode(): Int {
        var result = responseUUID?.hashCode() ?: 0
        result = 31 * result + (totalDownloadedBytes?.hashCode() ?: 0)
        result = 31 * result + (cdns?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CdnLoaderStats(" +
                "responseUUID=$responseUUID, " +
                "totalDownloadedBytes=$totalDownloadedBytes, " +
                "cdns=$cdns)"
    }
}

/*
 * Result of a completed image request, carrying the drawable plus sampling and cache details.
 * Equality compares all seven properties by value, and hashCode combines the same properties, so
 * equal results hash equally.
 */
package coil.request

import android.graphics.drawable.Drawable
import compat.HashCompat
import memory.MemoryCache

class SuccessResult(

    override val drawable: Drawable,
    override val request: ImageRequest,
    val sampleSize: Int,
    val memoryCacheKey: MemoryCache.Key?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholderCached: Boolean

) : ImageResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SuccessResult &&
                drawable == other.drawable &&
        request == other.request &&
        sampleSize == other.sampleSize &&
        memoryCacheKey == other.memoryCacheKey &&
        diskCacheKey == other.diskCacheKey &&
        isSampled == other.isSampled &&
        isPlaceholderCached == other.isPlaceholderCached
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        // sampleSize goes through HashCompat.hash. A nullable key contributes 0 when absent, and
        // each step multiplies the running value by 31 before adding.
        result = 31 * result + HashCompat.hash(sampleSize)
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }
}

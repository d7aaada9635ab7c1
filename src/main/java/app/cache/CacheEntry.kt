package app.cache

import okio.BufferedSource
import java.io.Closeable
import java.io.IOException

/**
 * Readable content that may carry [Metadata] about where it came from.
 */
sealed class CacheEntry : Closeable {
    /**
     * Null when no metadata is attached to the content.
     */
    abstract val metadata: Metadata?

    @Throws(IOException::class)
    abstract fun source(): BufferedSource

    abstract class Metadata
}

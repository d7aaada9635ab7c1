package app.cache

import okio.BufferedSource as h_2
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
    abstract fun source(): h_2

    abstract class Metadata
}

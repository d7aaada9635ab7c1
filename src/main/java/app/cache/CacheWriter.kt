package app.cache

import app.util.Util
import okio.Path as b0_2
import okio.BufferedSource as h_2
import okio.FileSystem as m_2
import okio.buffer
import java.io.File

/**
 * Content served from an already open source; [directory] has to be a directory.
 */
class CacheWriter(private var source: h_2?, directory: File, override val metadata: CacheEntry.Metadata?) : CacheEntry() {
    /**
     * Set by close(); after that source() throws rather than handing out the stream.
     */
    private var committed: Boolean = false

    /**
     * Checked at construction; the directory itself is not kept as a property.
     */
    init {
        if (!directory.isDirectory) {
            throw IllegalArgumentException("cacheDirectory must be a directory.")
        }
    }

    @Synchronized
    override fun close() {
        committed = true
        source?.let { Util.closeQuietly(it) }
    }

    override fun source(): h_2 {
        // Uses the same lock as close(), so the committed check and returning the source happen as
        // one step.
        synchronized(this) {
            if (committed) throw IllegalStateException("closed")
            val current = source
            if (current != null) {
                return current
            }
            // No file backs this entry, so opening one fails.
            val file: b0_2? = null
            return m_2.SYSTEM.source(file!!).buffer()
        }
    }
}

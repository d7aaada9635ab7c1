package app.cache

import app.util.Util
import dl.b0_2
import dl.h_2
import dl.m_2
import dl.x_2
import java.io.Closeable
import java.io.IOException

/**
 * Content read lazily from [path] in [session]; the optional [snapshot] is closed together with it.
 */
class CacheSnapshot(
        val path: b0_2,
        val session: m_2,
        val key: String,
        val snapshot: Closeable?,
        metadata: CacheEntry.Metadata?) : CacheEntry() {
    /**
     * Once close() sets this, source() throws instead of reopening the path.
     */
    private var closed: Boolean = false
    private var source: h_2? = null

    /**
     * Shares the lock with source(), so no source can be opened after close() has released the
     * current one.
     */
    @Synchronized
    override fun close() {
        closed = true
        source?.let { Util.closeQuietly(it) }
        if (snapshot != null) {
            Util.closeQuietly(snapshot)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    override fun source(): h_2 {
        if (closed) throw IllegalStateException("closed")
        // Opened from session on the first call and cached; later calls get the same instance
        // until close().
        return source ?: x_2.c(session.l(path)).also { source = it }
    }

    override val metadata: CacheEntry.Metadata? = null
}

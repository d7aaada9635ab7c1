/*
 * Serves cached bytes from a path in an okio file system, opening one buffered source lazily on
 * the first source() call. close() marks the entry closed, closes that source if one was opened,
 * then closes the optional snapshot. Any later source() call throws IllegalStateException.
 */
package app.cache

import app.util.Util
import okio.Path as b0_2
import okio.BufferedSource as h_2
import okio.FileSystem as m_2
import okio.buffer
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
    private var closed: Boolean = false
    private var source: h_2? = null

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
        // Later calls return this same source, so a read by one caller moves the read position for
        // every caller.
        return source ?: session.source(path).buffer().also { source = it }
    }

    override val metadata: CacheEntry.Metadata? = metadata
}

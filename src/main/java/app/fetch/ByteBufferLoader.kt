/*
 * Wraps a byte array in a ByteBuffer backed by the same bytes.
 */
package app.fetch

import app.request.Options
import java.nio.ByteBuffer

class ByteBufferLoader : Fetcher {

    override fun load(data: Any, options: Options): Any? {
        return ByteBuffer.wrap(data as ByteArray)
    }
}

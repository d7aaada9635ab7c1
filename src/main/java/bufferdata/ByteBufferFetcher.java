/*
 * Adapts a ByteBuffer to Glide's DataRewinder: a() moves the buffer's position back to 0 and
 * returns the same buffer, so its bytes can be read again from the start. The nested factory
 * builds one per ByteBuffer model, and b() does nothing.
 */
package bufferdata;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder {

    public final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public Object a() throws IOException {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void b() {

    }

    public static class Factory implements DataRewinder.Factory {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object model) {
            // The cast throws ClassCastException if the model is not a ByteBuffer.
            ByteBuffer buffer = (ByteBuffer) model;
            return new ByteBufferFetcher(buffer);
        }
    }
}

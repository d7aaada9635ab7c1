package webkit;

import androidx.fragment.app.u_2;

import java.util.Objects;

public class WebMessage {

    /**
     * Construct a WebMessage with a String.
     * @param data the String that the message carries.
     * @param ports the message ports; not kept.
     */
    public WebMessage(String data, u_2[] ports) {
        this.data = data;
    }

    /**
     * Construct a WebMessage from a byte array; the bytes are only null-checked and not kept.
     * @param data the byte array, must not be null.
     * @param ports the message ports; not kept.
     */
    public WebMessage(byte[] data, u_2[] ports) {
        Objects.requireNonNull(data);
        // Byte-array messages keep no payload, so data is null here; readers of data must handle
        // null for this constructor.
        this.data = null;
    }

    public final String data;
}

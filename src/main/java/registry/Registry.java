/*
 * Plain ordered list pairing data classes with their codecs; it has no lookup of its own.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import codec.Codec;

public class Registry {
    public final List<Entry<?>> entries = new ArrayList<>();

    public static final class Entry<T> {
        public final Codec<T> codec;
        public final Class<T> dataClass;

        public Entry(Class<T> dataClass, Codec<T> codec) {
            this.dataClass = dataClass;
            this.codec = codec;
        }
    }
}

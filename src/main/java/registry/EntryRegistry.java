/*
 * Ordered list of adapters, each paired with the data class it handles. findAdapter returns the
 * first entry whose class is the given class or one of its supertypes, so registration order
 * decides when several entries match. It returns null when none does.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

public class EntryRegistry {
    public final List<AdapterEntry<?>> adapters = new ArrayList<>();

    public static final class AdapterEntry<T> {
        public final Class<T> dataClass;
        public final codec.Adapter<T> factory;

        public AdapterEntry(Class<T> dataClass, codec.Adapter<T> factory) {
            this.dataClass = dataClass;
            this.factory = factory;
        }
    }

    public synchronized <Z> codec.Adapter<Z> findAdapter(Class<Z> clazz) {
        int i = 0;
        int size = this.adapters.size();
        while (i < size) {
            AdapterEntry adapter = this.adapters.get(i);
            if (adapter.dataClass.isAssignableFrom(clazz)) {
                return adapter.factory;
            }
            i++;
        }
        return null;
    }
}

/*
 * Read-only map base whose shared operations cast this to RegularImmutableMap. Size, isEmpty and
 * toString read it directly. The key set, entry set and values are built on first use over its
 * keysAndValues array and entryCount, then cached. A null from get means absent, so containsKey
 * and getOrDefault rely on get alone. Equality compares entry sets with any Map, and the hash is
 * the unordered hash of the entries. Every mutator throws UnsupportedOperationException.
 */
package immutable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import util.Hashing;

public abstract class ImmutableMap implements Map, Serializable {
    /**
     * These transient caches are null after construction or deserialization and are filled on
     * first access.
     */
    @CheckForNull
    public transient ImmutableSet entrySet;
    @CheckForNull
    public transient ImmutableSet keySet;
    @CheckForNull
    public transient ImmutableCollection valuesCollection;

    @Override
    @CheckForNull
    public abstract Object get(@CheckForNull Object obj);

    @Override
    public final boolean isEmpty() {
        return ((RegularImmutableMap) this).size() == 0;
    }

    @Override
    @Deprecated
    @CheckForNull
    public final Object put(Object obj, Object obj2) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    @CheckForNull
    public final Object remove(@CheckForNull Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(@CheckForNull Object key) {
        // A key whose lookup returns null counts as missing.
        return get(key) != null;
    }

    @Override
    public final boolean containsValue(@CheckForNull Object value) {
        return values().contains(value);
    }

    @Override
    public final Set keySet() {
        ImmutableSet keys = this.keySet;
        if (keys != null) {
            return keys;
        }
        RegularImmutableMap map = (RegularImmutableMap) this;
        // Keys are read from the shared keysAndValues array starting at offset 0; values() reads
        // the same array starting at offset 1.
        MapValues keyList = new MapValues(map.keysAndValues, 0, map.entryCount);
        keys = new MapKeys(map, keyList);
        this.keySet = keys;
        return keys;
    }

    @Override
    public final ImmutableSet entrySet() {
        ImmutableSet entries = this.entrySet;
        if (entries != null) {
            return entries;
        }
        RegularImmutableMap map = (RegularImmutableMap) this;
        entries = new MapEntries(map, map.keysAndValues, map.entryCount);
        this.entrySet = entries;
        return entries;
    }

    @Override
    public final ImmutableCollection values() {
        ImmutableCollection values = this.valuesCollection;
        if (values != null) {
            return values;
        }
        RegularImmutableMap map = (RegularImmutableMap) this;
        values = new MapValues(map.keysAndValues, 1, map.entryCount);
        this.valuesCollection = values;
        return values;
    }

    @Override
    public final boolean equals(@CheckForNull Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Map) {
            return entrySet().equals(((Map) obj).entrySet());
        }
        return false;
    }

    @Override
    @CheckForNull
    public final Object getOrDefault(@CheckForNull Object key, @CheckForNull Object defaultValue) {
        // A null from get counts as missing, so defaultValue is returned.
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public final int hashCode() {
        return Hashing.unorderedHash(entrySet());
    }

    @Override
    public final String toString() {
        int size = ((RegularImmutableMap) this).size();
        if (size >= 0) {
            // The starting capacity is 8 characters per entry, worked out in long and capped at
            // 2^30 so it cannot overflow int; 3 entries give 24.
            StringBuilder builder = new StringBuilder((int) Math.min(size * 8L, 1073741824L));
            builder.append('{');
            Iterator iterator = entrySet().iterator();
            boolean first = true;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!first) {
                    builder.append(", ");
                }
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
                first = false;
            }
            builder.append('}');
            return builder.toString();
        }
        throw new IllegalArgumentException("size cannot be negative but was: " + size);
    }

    @Override
    @Deprecated
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }
}

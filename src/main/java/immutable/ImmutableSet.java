/*
 * Read-only set base that adds a cached list view and set equality. asList builds an ImmutableList
 * from toArray on first use and keeps it in a transient field. equals accepts any Set of the same
 * size whose every element this set contains, and answers false when that check throws
 * NullPointerException or ClassCastException. The hash is the unordered hash of the elements.
 */
package immutable;

import java.util.Set;

import javax.annotation.CheckForNull;

import util.Hashing;

public abstract class ImmutableSet extends ImmutableCollection implements Set {
    @CheckForNull
    public transient ImmutableList asList;

    @Override
    public ImmutableList asList() {
        ImmutableList list = this.asList;
        if (list != null) {
            return list;
        }
        list = createAsList();
        this.asList = list;
        return list;
    }

    public ImmutableList createAsList() {
        Object[] elements = toArray();
        return ImmutableList.ofArray(elements, elements.length);
    }

    @Override
    public final boolean equals(@CheckForNull Object obj) {
        if (obj != this && obj != this) {
            if (!(obj instanceof Set)) {
                return false;
            }
            Set<?> other = (Set) obj;
            try {
                return size() == other.size() && containsAll(other);
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Hashing.unorderedHash(this);
    }
}

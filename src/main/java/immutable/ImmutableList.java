/*
 * Read-only random-access list base: subclasses provide size and get, and search, equality,
 * hashing, iteration, copying and sublists are all built on those two. Elements are non-null,
 * since copyOf rejects nulls and indexOf and lastIndexOf answer -1 for null without scanning.
 * Empty results reuse the shared EMPTY list and the EMPTY_LIST_ITERATOR. Sublists are
 * RegularSubList views over their parent, and copyOf copies such partial views into an array of
 * their own.
 */
package immutable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

import util.Checks;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * Shared iterator for empty lists: position 0 with size 0 makes hasNext and hasPrevious false,
     * so next and previous throw without moving it.
     */
    public static final ReadOnlyListIterator EMPTY_LIST_ITERATOR = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    /**
     * Only the first length slots are used, and the array is stored as given rather than copied.
     */
    public static ImmutableList ofArray(Object[] elements, int length) {
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList(elements, length);
    }

    public static ImmutableList copyOf(Collection collection) {
        if (collection instanceof ImmutableCollection) {
            // Immutable input is reused through asList; only a partial view such as a sublist is
            // copied, into a new array holding exactly its elements.
            ImmutableList list = ((ImmutableCollection) collection).asList();
            if (list.isPartialView()) {
                Object[] elements = list.toArray();
                list = ofArray(elements, elements.length);
            }
            return list;
        }
        Object[] elements = collection.toArray();
        int length = elements.length;
        // Elements from other collections are checked for null; for [a, null] this fails with "at
        // index 1".
        for (int i = 0; i < length; i++) {
            if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return ofArray(elements, length);
    }

    @Override
    public final boolean contains(@CheckForNull Object object) {
        return indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(@CheckForNull Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof List)) {
            return false;
        }
        List<?> other = (List) object;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        // A RandomAccess list is compared by index. Otherwise both lists are walked by iterator,
        // and equality also needs the other iterator to end at the same time.
        if (other instanceof RandomAccess) {
            int i = 0;
            while (i < size) {
                if (!Equality.equal(get(i), other.get(i))) {
                    return false;
                }
                i++;
            }
            return true;
        }
        Iterator it = iterator();
        Iterator<?> otherIt = other.iterator();
        while (it.hasNext()) {
            if (!otherIt.hasNext() || !Equality.equal(it.next(), otherIt.next())) {
                return false;
            }
        }
        return !otherIt.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // This is the List.hashCode formula: for [a, b] it is 31 * (31 * 1 + a.hashCode()) +
            // b.hashCode(). get never returns null here, so no null branch is needed.
            hash = hash * 31 + get(i).hashCode();
        }
        return hash;
    }

    @Override
    public final ReadOnlyListIterator typedIterator() {
        return listIterator(0);
    }

    @Override
    public final int indexOf(@CheckForNull Object object) {
        // Null is never an element, so there is no scan.
        if (object == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (object.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(@CheckForNull Object object) {
        if (object == null) {
            return -1;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (object.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    @Deprecated
    public final void add(int index, Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final ImmutableList asList() {
        return this;
    }

    @Override
    @Deprecated
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ReadOnlyListIterator listIterator(int index) {
        // index may equal size, meaning the cursor sits past the last element; any larger index
        // makes Checks throw.
        Checks.checkPositionIndex(index, size());
        if (isEmpty()) {
            return EMPTY_LIST_ITERATOR;
        }
        return new ImmutableListIterator(this, index);
    }

    @Override
    @Deprecated
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object set(int index, Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyInto(Object[] dst, int offset) {
        // Writes size elements from offset and returns the next free index in dst.
        int size = size();
        for (int i = 0; i < size; i++) {
            dst[offset + i] = get(i);
        }
        return offset + size;
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // The full range returns this and an empty range returns EMPTY. Otherwise a view is made;
        // for example, subList(1, 3) on a list of 5 gives a RegularSubList with offset 1 and
        // length 2.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new RegularSubList(this, fromIndex, length);
    }
}

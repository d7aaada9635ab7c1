/*
 * Base for the read-only collections. Every mutator throws UnsupportedOperationException.
 * Subclasses supply contains, a typed iterator and isPartialView, and override asList, copyInto
 * and the backing-array hooks as needed. toArray copies straight from a subclass's backing array
 * when one is exposed, and otherwise copies element by element through copyInto.
 */
package immutable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public abstract boolean contains(@CheckForNull Object obj);

    public abstract ReadOnlyListIterator typedIterator();

    abstract boolean isPartialView();

    @Override
    @Deprecated
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(@CheckForNull Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * The base throws a NullPointerException through throw null; ImmutableList and ImmutableSet
     * override it.
     */
    public ImmutableList asList() {
        throw null;
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    int copyInto(Object[] dst, int offset) {
        throw null;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        // A null array is rejected up front, because its runtime component type also sets the type
        // of any new array.
        Objects.requireNonNull(array);
        int size = size();
        // If the given array is too small and a backing array exists, only its [startOffset,
        // endOffset) range is copied, as the caller's array type. For a sublist at offset 2 with
        // length 3, that is backing slots 2 through 4.
        if (array.length < size) {
            Object[] internal = internalArray();
            if (internal != null) {
                return Arrays.copyOfRange(internal, startOffset(), endOffset(), array.getClass());
            }
            // Otherwise a new array of exactly size slots, with the same component type, is filled
            // by copyInto.
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        } else if (array.length > size) {
            // As the Collection.toArray contract requires, a larger array gets null right after
            // the last element.
            array[size] = null;
        }
        copyInto(array, 0);
        return array;
    }

    /**
     * The base throws; the offsets are only read when internalArray returns non-null.
     */
    int startOffset() {
        throw new UnsupportedOperationException();
    }

    int endOffset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Null means there is no shared backing array, which sends toArray down the copyInto path.
     */
    @CheckForNull
    Object[] internalArray() {
        return null;
    }

    @Override
    public Iterator iterator() {
        return typedIterator();
    }
}

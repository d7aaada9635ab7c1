/*
 * Array-backed ImmutableList over the first length slots of a shared array. It exposes that array
 * with offsets 0 and length, so toArray can copy from it directly. copyInto is a single
 * System.arraycopy. get checks index against length rather than the array's own size, and rejects
 * a null slot.
 */
package immutable;

import java.util.Objects;

import util.Checks;

public final class RegularImmutableList extends ImmutableList {
    public static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    public RegularImmutableList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyInto(Object[] dst, int offset) {
        // Copies only the first length slots, into dst from index offset.
        System.arraycopy(this.elements, 0, dst, offset, this.length);
        return offset + this.length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, this.length, "index");
        Object element = this.elements[index];
        // A null slot raises NullPointerException here instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int startOffset() {
        return 0;
    }

    @Override
    public final int endOffset() {
        return this.length;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }
}

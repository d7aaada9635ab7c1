/*
 * View of a contiguous window of a parent ImmutableList, set by offset and length, that maps index
 * i to parent index offset + i. A sublist of this view is requested from the parent with shifted
 * bounds; for example, subList(1, 3) on a view at offset 2 asks the parent for 3 to 5. The
 * window's place in the backing array adds the parent's start offset.
 */
package immutable;

import javax.annotation.CheckForNull;

import util.Checks;

public final class RegularSubList extends ImmutableList {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList parent;

    @Override
    public final boolean isPartialView() {
        // Returning true makes ImmutableList.copyOf copy this view instead of reusing it.
        return true;
    }

    public RegularSubList(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, this.length, "index");
        return this.parent.get(this.offset + index);
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, this.length);
        return this.parent.subList(this.offset + fromIndex, this.offset + toIndex);
    }

    @Override
    public final int startOffset() {
        return this.parent.startOffset() + this.offset;
    }

    @Override
    public final int endOffset() {
        // For a parent starting at 0, with offset 2 and length 3, the window ends at 5, exclusive.
        return this.parent.startOffset() + this.offset + this.length;
    }

    @Override
    @CheckForNull
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }
}

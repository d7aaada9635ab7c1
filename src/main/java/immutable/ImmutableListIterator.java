/*
 * Cursor over an ImmutableList whose position lies between elements: next reads at the position
 * and then moves forward, while previous moves back and then reads. On a list of 3 starting at 0,
 * the calls next, next, previous return elements 0, 1 and 1. Size is taken once at construction,
 * and the start position must lie in [0, size].
 */
package immutable;

import java.util.NoSuchElementException;

import util.Checks;

public final class ImmutableListIterator extends ReadOnlyListIterator {
    public final ImmutableList list;
    public int position;
    public final int size;

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    public ImmutableListIterator(ImmutableList list, int position) {
        this.size = list.size();
        Checks.checkPositionIndex(position, this.size);
        this.position = position;
        this.list = list;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            ImmutableList immutableList = this.list;
            int i = this.position;
            this.position = i + 1;
            return immutableList.get(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            ImmutableList immutableList = this.list;
            int i = this.position - 1;
            this.position = i;
            return immutableList.get(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // At the start of the list this is -1.
        int current = this.position;
        return current - 1;
    }
}

/*
 * Read-only ListIterator over a StringList's delegate list. Navigation and index queries pass
 * straight through, elements are cast to String, and remove, add and set each throw
 * UnsupportedOperationException.
 */
package analytics.internal;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
  public final ListIterator delegate;

  /**
   * index is the position of the element that the first next() returns.
   */
  public StringListIterator(StringList list, int index) {
    ListIterator delegate = list.delegate.listIterator(index);
    this.delegate = delegate;
  }

  public final boolean hasNext() {
    return this.delegate.hasNext();
  }

  public final boolean hasPrevious() {
    return this.delegate.hasPrevious();
  }

  public final Object next() {
    return (String) this.delegate.next();
  }

  public final int nextIndex() {
    return this.delegate.nextIndex();
  }

  public final Object previous() {
    return (String) this.delegate.previous();
  }

  public final int previousIndex() {
    return this.delegate.previousIndex();
  }

  public final void remove() {
    throw new UnsupportedOperationException();
  }

  public final void add(Object obj) {
    // The cast runs first, so a non-String argument fails with ClassCastException rather than
    // UnsupportedOperationException; set behaves the same way.
    String str = (String) obj;
    throw new UnsupportedOperationException();
  }

  public final void set(Object obj) {
    String str = (String) obj;
    throw new UnsupportedOperationException();
  }
}

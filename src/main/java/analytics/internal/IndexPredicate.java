package analytics.internal;

/**
 * A predicate over an int index.
 */
public interface IndexPredicate {
  boolean isSet(int index);
}

/*
 * Range bounds plus an ordering test and an emptiness check.
 */
package util.range

public interface ClosedRange<T: Comparable<T>> : RangeBounds<T> {

    public fun lessThanOrEqual(a: T, b: T): Boolean

    public fun isEmpty(): Boolean
}

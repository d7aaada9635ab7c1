/*
 * Read-only start and inclusive end shared by the range types.
 */
package util.range

public interface RangeBounds<out T : Comparable<T>> {

    public val start: T

    public val endInclusive: T
}

/*
 * An Int progression with step 1 that exposes first and last as range bounds. It is empty when
 * first > last, as in EMPTY (1..0).
 */
package util.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), RangeBounds<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    /**
     * Uses Kotlin's standard range check, so an empty range contains nothing.
     */
    public operator fun contains(value: Int): Boolean = value in first..last

    public companion object {
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}

/*
 * A closed Float interval that is empty whenever start <= endInclusive fails, which also covers
 * NaN bounds. All empty ranges compare equal and share hash -1, so 2.0..1.0 equals 5.0..0.0.
 */
package util.range

public class ClosedFloatRange(
    override val start: Float,
    override val endInclusive: Float
) : ClosedRange<Float> {
    public override fun lessThanOrEqual(a: Float, b: Float): Boolean = a <= b
    public override fun equals(other: Any?): Boolean =
        other is ClosedFloatRange && (isEmpty() && other.isEmpty() ||
            start == other.start && endInclusive == other.endInclusive)

    public override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    public override fun isEmpty(): Boolean = !(start <= endInclusive)
    public override fun toString(): String = "$start..$endInclusive"
}

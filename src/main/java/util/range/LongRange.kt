/*
 * A Long progression with step 1 that exposes first and last as range bounds. It is empty when
 * first > last, as in EMPTY (1..0).
 */
package util.range

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1), RangeBounds<Long> {

    override val start: Long get() = this.first

    override val endInclusive: Long get() = this.last

    public operator fun contains(value: Long): Boolean = this.first <= value && value <= this.last

    fun isEmpty(): Boolean { return this.first > this.last }

    override fun equals(other: Any?): Boolean {
        return other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        if (isEmpty()) return -1
        // Each bound is folded to 32 bits by XOR-ing its high half into its low half before the
        // two are combined.
        return (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()
    }

    override fun toString(): String = "$first..$last"

    companion object {
        public val EMPTY: LongRange = LongRange(1, 0)
    }
}

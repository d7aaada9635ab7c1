/*
 * A Long sequence from first towards last in steps of step, iterated by LongProgressionIterator.
 * The step is checked before last is derived.
 */
package util.range

import common.FlowFirstCollector

public open class LongProgression
    internal constructor
        (
        start: Long,
        endInclusive: Long,
        step: Long
    ) : Iterable<Long> {

    init {
        if (step == 0.toLong()) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Long = start

    // Last element actually reached when stepping from start towards endInclusive
    public val last: Long = if (step > 0) {
        // last is pulled back to the nearest value reached from start. For 1 to 10 step 4, with
        // mod giving non-negative remainders, last = 10 - ((2 - 1) mod 4) = 9, so the elements are
        // 1, 5, 9.
        if (start < endInclusive) {
            endInclusive - FlowFirstCollector.mod(FlowFirstCollector.mod(endInclusive, step) - FlowFirstCollector.mod(start, step), step)
        } else {
            endInclusive
        }
    } else {
        if (step >= 0) throw kotlin.IllegalArgumentException("Step is zero.")
        if (start > endInclusive) {
            val negatedStep = -step
            // The descending case mirrors this with the negated step.
            endInclusive + FlowFirstCollector.mod(FlowFirstCollector.mod(start, negatedStep) - FlowFirstCollector.mod(endInclusive, negatedStep), negatedStep)
        } else {
            endInclusive
        }
    }

    public val step: Long = step

    override fun iterator(): Iterator<Long> = LongProgressionIterator(
        first,
        last,
        step
    )
}

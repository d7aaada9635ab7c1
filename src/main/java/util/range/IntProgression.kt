/*
 * An Int sequence from first towards last in steps of step, iterated by IntProgressionIterator.
 * last is computed at construction by FlowFirstCollector. Equality and hashing treat every empty
 * progression alike.
 */
package util.range

import common.FlowFirstCollector

public open class IntProgression
    internal constructor
        (
        start: Int,
        endInclusive: Int,
        step: Int
    ) : Iterable<Int> {

    init {
        // Step Int.MIN_VALUE is rejected because -step would overflow. toString relies on this for
        // descending output such as 10 downTo 0 step 2.
        if (step == 0) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Int = start

    public val last: Int = (FlowFirstCollector.getProgressionLastElement(
        start.toInt(),
        endInclusive.toInt(),
        step
    )).toInt()

    public val step: Int = step

    override fun iterator(): IntIterator {
        return IntProgressionIterator(
            first,
            last,
            step
        )
    }

    // Emptiness depends on direction: 5,1 with step 1 is empty, while 5,1 with step -1 is not.
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    public override fun equals(other: Any?): Boolean {
        if (other is IntProgression) {
            if (isEmpty() && other.isEmpty())
                return true
            return first == other.first && last == other.last && step == other.step
        }

        return false
    }

    public override fun hashCode(): Int {
        if (isEmpty()) return -1

        var result = first
        result = 31 * result + last
        result = 31 * result + step
        return result
    }

    public override fun toString(): String = if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"
}

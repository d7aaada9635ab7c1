/*
 * Walks from first towards last by step and stops when it lands exactly on last, so last must be
 * reachable from first. When the progression is empty, nextInt throws NoSuchElementException at
 * once.
 */
package util.range

internal class IntProgressionIterator(first: Int, last: Int, step: Int) : IntIterator() {
    private val finalElement = last.toInt()
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private val step = step.toInt()
    private var next = if (hasNext) first.toInt() else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}

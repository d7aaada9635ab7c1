/*
 * Steps from first towards last and ends once it returns last exactly, so last must be reachable
 * by whole steps. nextLong throws NoSuchElementException after that, or at once when empty.
 */
package util.range

internal class LongProgressionIterator(first: Long, last: Long, step: Long) : LongIterator() {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private val step = step
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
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

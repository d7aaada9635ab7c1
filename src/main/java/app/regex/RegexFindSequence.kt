/*
 * Splits input into the ranges between successive matches, starting at startIndex clamped to the
 * input's bounds. nextMatch returns each match as an index and a length, or null when there are
 * none left. The iterator computes one item ahead: hasNext and next call calculateNext only when
 * the state is -1, 0 means finished and 1 means an item is ready.
 */
package app.regex

class RegexFindSequence(
    @JvmField val input: CharSequence,
    @JvmField val startIndex: Int,
    @JvmField val limit: Int,
    @JvmField val nextMatch: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        var nextState = -1
        var nextItem: IntRange? = null
        var nextSearchIndex = startIndex.coerceIn(0, input.length)
        var nextIndex = nextSearchIndex
        var counter = 0

        private fun calculateNext() {
            if (nextIndex < 0) {
                nextState = 0
                nextItem = null
                return
            }

            // The counter rises with each computed item, so with limit 2 the second item is the
            // whole remainder. For input "a,b" with a match at (1, 1), the items are 0..0 and then
            // 2..2.
            if (limit > 0 && ++counter >= limit || nextIndex > input.length) {
                nextItem = nextSearchIndex..input.lastIndex
                nextIndex = -1
            } else {
                val match = nextMatch(input, nextIndex)
                if (match == null) {
                    nextItem = nextSearchIndex..input.lastIndex
                    nextIndex = -1
                } else {
                    val (index, length) = match
                    nextItem = nextSearchIndex until index
                    nextSearchIndex = index + length
                    // Keep searching from next index if it's a zero-length match
                    nextIndex = nextSearchIndex + if (length == 0) 1 else 0
                }
            }
            nextState = 1
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calculateNext()
            return nextState == 1
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calculateNext()

            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as IntRange
            nextItem = null
            nextState = -1
            return result
        }
    }
}

/*
 * Wraps an array of enum constants as a read-only, serializable list. Lookups use each constant's
 * ordinal as its index, so searches take constant time instead of scanning the array.
 */
package app.enumentries

import java.io.Serializable

private class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<out E>,
) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    /**
     * This matches only if the array holds this exact instance at its ordinal; for example,
     * ordinal 5 in a 3-entry array gives -1.
     */
    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int {
        return indexOf(element)
    }

    override fun contains(element: E): Boolean {
        return indexOf(element) >= 0
    }
}

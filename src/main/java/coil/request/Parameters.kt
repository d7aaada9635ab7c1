package coil.request

/**
 * A collection of extra parameters attached to an [ImageRequest].
 */
class Parameters private constructor(private val entries: Map<String, Entry>) : Iterable<Pair<String, Entry>> {

    constructor() : this(emptyMap())

    /**
     * A parameter entry.
     */
    class Entry {

        // Entry holds no fields, so every Entry equals every other Entry, and the constant hash
        // code keeps hashing consistent with that.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entry) return false

            return true
        }

        override fun hashCode(): Int {
            return 0
        }

        override fun toString() = "Entry(value=null, memoryCacheKey=null)"
    }

    /**
     * A mutable copy of the entries of a [Parameters].
     */
    class Builder {

        private val entries: MutableMap<String, Entry>

        /** Create a new [Builder] from the values in [Parameters]. */
        internal constructor(parameters: Parameters) {
            // Copies into a new mutable map, so later Builder edits never change the source
            // Parameters.
            entries = parameters.entries.toMutableMap()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Parameters && entries == other.entries
    }

    override fun hashCode() = entries.hashCode()

    /**
     * Pairs are built into a list first, so the iterator walks a snapshot of the entries.
     */
    override fun iterator() = entries.asIterable().map { it.key to it.value }.iterator()

    override fun toString() = "Parameters(entries=$entries)"

    companion object {
        @JvmField val EMPTY = Parameters()
    }
}

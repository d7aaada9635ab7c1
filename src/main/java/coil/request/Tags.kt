package coil.request

/**
 * A collection of extra tags attached to an [ImageRequest].
 */
class Tags private constructor(internal val tags: Map<Class<*>, Any>) {

    /**
     * Two Tags are equal when their class-to-value maps are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Tags && tags == other.tags
    }

    override fun hashCode() = tags.hashCode()

    override fun toString() = "Tags(tags=$tags)"

    companion object {
        @JvmField val EMPTY = Tags(mapOf())
    }
}

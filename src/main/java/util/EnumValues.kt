package util

/**
 * The codes of an enum mapped to ints, 1 to [count].
 */
object EnumValues {
    @JvmStatic
    fun of(count: Int): IntArray = IntArray(count) { it + 1 }
}

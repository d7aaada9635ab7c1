/*
 * Wraps a numeric font weight that is checked on construction and ordered and compared by its
 * number alone. Named constants and the AllWeights list are shared instances built from the same
 * constructor.
 */
package font

public class FontWeight(public val weight: Int) : Comparable<FontWeight> {

    init {
        // FontWeight(0) or FontWeight(1001) throws IllegalArgumentException.
        require(weight in 1..1000) {
            "Font weight can be in range [1, 1000]. Current value: $weight"
        }
    }

    public override fun compareTo(other: FontWeight): Int {
        return weight.compareTo(other.weight)
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontWeight) return false
        return weight == other.weight
    }

    /**
     * Hashing the raw weight matches equals, so equal weights share a hash.
     */
    public override fun hashCode(): Int = weight

    public override fun toString(): String = "FontWeight(weight=$weight)"

    public companion object {
        public val Thin: FontWeight = FontWeight(100)
        public val Light: FontWeight = FontWeight(300)
        public val Normal: FontWeight = FontWeight(400)
        public val Medium: FontWeight = FontWeight(500)
        public val SemiBold: FontWeight = FontWeight(600)
        public val Bold: FontWeight = FontWeight(700)
        public val Black: FontWeight = FontWeight(900)

        /**
         * Nine weights from 100 to 900 in steps of 100, in ascending order. Only 200 and 800 have
         * no named constant.
         */
        public val AllWeights: List<FontWeight> = listOf(
            Thin,
            FontWeight(200),
            Light,
            Normal,
            Medium,
            SemiBold,
            Bold,
            FontWeight(800),
            Black
        )
    }
}

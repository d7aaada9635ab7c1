/*
 * A font taken from an Android resource id, with a weight, a style and a loading strategy.
 * Equality and hashing use all four fields.
 */
package font

public class ResourceFont internal constructor(
    public val resId: Int,
    public override val weight: FontWeight,
    public override val style: Int,
    public override val loadingStrategy: Int,
) : Font {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceFont) return false
        if (resId != other.resId) return false
        if (weight != other.weight) return false
        if (style != other.style) return false
        if (loadingStrategy != other.loadingStrategy) return false

        return true
    }

    /**
     * Folds the four fields with a 31 multiplier, in the same order that equals compares them.
     */
    override fun hashCode(): Int {
        var result = resId
        result = 31 * result + weight.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + loadingStrategy.hashCode()
        return result
    }

    override fun toString(): String {
        // Style and strategy are stored as raw ints, so they are turned into readable text here.
        return "ResourceFont(resId=$resId, weight=$weight, style=${FontStyle.describe(style)}, loadingStrategy=${FontLoadingStrategy.describe(loadingStrategy)})"
    }


}

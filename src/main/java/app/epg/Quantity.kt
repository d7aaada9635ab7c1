/*
 * Holds two counts decoded by Gson from the "ranking" and "predictive" keys, with value equality
 * over both.
 */
package app.epg

import com.google.gson.annotations.SerializedName

class Quantity(
        @SerializedName("ranking") var ranking: Int,
        @SerializedName("predictive") var predictive: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Quantity) return false

        if (ranking != other.ranking) return false
        if (predictive != other.predictive) return false

        return true
    }

    override fun hashCode(): Int {
        // Int.hashCode is the value itself, so ranking 2 and predictive 5 hash to 31 * 2 + 5 = 67.
        var result = ranking.hashCode()
        result = 31 * result + predictive.hashCode()
        return result
    }

    override fun toString(): String {
        return "Quantity(" +
                "ranking=$ranking, " +
                "predictive=$predictive)"
    }
}

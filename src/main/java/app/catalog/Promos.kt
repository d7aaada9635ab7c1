/*
 * Holds a Gson-filled list of promo entries typed as Any and a count kept as a string; equals
 * compares the lists with the list's own equals, and null fields hash as 0.
 */
package app.catalog

import com.google.gson.annotations.SerializedName

class Promos {
    @SerializedName("list")
    private var list: MutableList<Any>? = null
    @SerializedName("count")
    private var count: String? = null

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Promos -> false
        list != other.list -> false
        count != other.count -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = list?.hashCode() ?: 0
        result = 31 * result + (count?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Promos(list=$list, count=$count)"
    }
}

/*
 * Value pair of an id and a format type whose equality and hash use both; as both are var,
 * changing one after it is used as a map key breaks lookups.
 */
package app.epg

class MulticontentSearch(
    var id: String,
    var formatType: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MulticontentSearch) return false

        if (id != other.id) return false
        if (formatType != other.formatType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + formatType.hashCode()
        return result
    }

    override fun toString(): String {
        return "MulticontentSearch(id=$id, formatType=$formatType)"
    }
}

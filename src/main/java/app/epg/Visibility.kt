/*
 * Mutable record of an id with two visibility flags, the freemium one defaulting to false; equals
 * and hashCode cover all three properties.
 */
package app.epg

class Visibility(
        var id: String,
        var visible: Boolean,
        var visibleFreemium: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Visibility) return false

        if (id != other.id) return false
        if (visible != other.visible) return false
        if (visibleFreemium != other.visibleFreemium) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Each Boolean adds 1 or 0, so an id hash h with visible true and freemium false gives
        // (31h + 1) * 31.
        result = 31 * result + (if (visible) 1 else 0)
        result = 31 * result + (if (visibleFreemium) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Data(id=$id, visible=$visible, visibleFreemium=$visibleFreemium)"
    }

}

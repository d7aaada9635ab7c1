/*
 * Wraps the list from the JSON key "component" and parcels it as a count followed by each
 * component. Both lookups match on resolveCategoryId, not on the component's type id.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Components(
    @SerializedName("component")
    val components: MutableList<Component>) : Parcelable
{
    // Reads the count first and then that many components, matching writeToParcel's order.
    constructor(input: Parcel) : this(
        input.readInt().let { size ->
            val list = ArrayList<Component>(size)
            for (i in 0 until size) {
                list.add(Component.CREATOR.createFromParcel(input))
            }
            list
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(components.size)
        for (item in components) {
            item.writeToParcel(dest, flags)
        }
    }

    // Returns the first match or null. When several components share a category, the later ones
    // are never returned.
    fun findComponent(type: Int): Component? {
        return components.find { it.resolveCategoryId() == type }
    }

    // Returns -1 when no component has that category, for example 5 with no "plans_offer__v2"
    // entry.
    fun indexOfComponent(type: Int): Int {
        return components.indexOfFirst { item -> item.resolveCategoryId() == type }
    }

    companion object CREATOR : Parcelable.Creator<Components> {
        override fun createFromParcel(parcel: Parcel): Components {
            return Components(parcel)
        }

        override fun newArray(size: Int): Array<Components?> = arrayOfNulls(size)
    }
}

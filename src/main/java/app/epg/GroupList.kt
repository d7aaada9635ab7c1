/*
 * Wraps a Gson-decoded "groups" list of ContentItem and flattens it into a parcel as a count
 * followed by each item written inline, which createFromParcel reads back in the same order.
 * Equality and hashing delegate to the list, so two instances match when their items match in
 * order.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class GroupList(
        @SerializedName("groups") val groups: MutableList<ContentItem>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The size prefix tells the reader how many items follow; an empty list writes just 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(groups.size)
        for (group in groups) {
            group.writeToParcel(dest, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupList) return false

        if (groups != other.groups) return false

        return true
    }

    override fun hashCode(): Int {
        return groups.hashCode()
    }

    override fun toString(): String {
        return "Groups(groups=$groups)"
    }

    companion object CREATOR: Parcelable.Creator<GroupList> {
        override fun createFromParcel(parcel: Parcel): GroupList {
            val size = parcel.readInt()
            val groups = ArrayList<ContentItem>(size)
            for (i in 0 until size) {
                groups.add(ContentItem.CREATOR.createFromParcel(parcel))
            }
            return GroupList(groups = groups)
        }

        override fun newArray(size: Int): Array<GroupList?> = arrayOfNulls(size)
    }
}

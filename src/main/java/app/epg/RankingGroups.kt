/*
 * Same layout as GroupList: a Gson "groups" list of ContentItem, parceled as a count and then each
 * item inline. It is read back by calling ContentItem's creator that many times, and its equality
 * and hash come from the list alone.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class RankingGroups(
        @SerializedName("groups") val groups: MutableList<ContentItem>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(groups.size)
        for (group in groups) {
            group.writeToParcel(dest, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RankingGroups) return false

        if (groups != other.groups) return false

        return true
    }

    override fun hashCode(): Int {
        return groups.hashCode()
    }

    override fun toString(): String {
        return "Ranking(raking=$groups)"
    }

    companion object CREATOR: Parcelable.Creator<RankingGroups> {
        /**
         * The list is presized to the count read first. Each item must consume exactly the bytes
         * its writer produced, since items carry no length of their own.
         */
        override fun createFromParcel(parcel: Parcel): RankingGroups {
            val size = parcel.readInt()
            val groups = ArrayList<ContentItem>(size)
            for (i in 0 until size) {
                groups.add(ContentItem.CREATOR.createFromParcel(parcel))
            }
            return RankingGroups(groups = groups)
        }

        override fun newArray(size: Int): Array<RankingGroups?> = arrayOfNulls(size)
    }
}

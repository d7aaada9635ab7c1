/*
 * Pairs two optional sections, common and external, and moves them through a Parcel. Each section
 * is written as a flag: 0 when it is null, or 1 followed by its own parcel data. Common always
 * comes before external.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Group(
    @SerializedName("common")
    val common: Common?,
    @SerializedName("external")
    private val external: External?
): Parcelable {

    fun getExternal(): External? {
        return external
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Without the flag, the reader could not tell whether a payload follows.
            if (common == null) {
                writeInt(0)
            } else {
                writeInt(1)
                common.writeToParcel(out, flags)
            }
            if (external == null) {
                writeInt(0)
            } else {
                writeInt(1)
                external.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Group> = GroupCreator()
    }

    class GroupCreator : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            // The two flag reads run as arguments from left to right, matching the write order.
            // Swapping them would misread the parcel.
            return Group(if (parcel.readInt() == 0) {
                null
            } else {
                Common.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) {
                null
                } else {
                    External.CREATOR.createFromParcel(parcel)
                })
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }
}

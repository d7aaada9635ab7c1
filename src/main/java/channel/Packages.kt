/*
 * Holds the PaywayLinealChannel entries from the paq key and parcels them as a count followed by
 * each entry in order.
 */
package channel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Packages(
    @SerializedName("paq") var packages: ArrayList<PaywayLinealChannel>,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(packages.size)
        // Entries are written in list order, so the creator rebuilds them in that same order.
        packages.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Packages> = PackagesCreator()
    }

    class PackagesCreator : Parcelable.Creator<Packages> {
        override fun createFromParcel(parcel: Parcel): Packages {
            // Size-prefixed list, as written by writeToParcel
            val size = parcel.readInt()
            // A count of 2 reads two PaywayLinealChannel records back to back, and a count of 0
            // gives an empty list.
            val list = ArrayList<PaywayLinealChannel>(size)
            repeat(size) {
                list.add(PaywayLinealChannel.CREATOR.createFromParcel(parcel))
            }
            return Packages(list)
        }
        override fun newArray(size: Int): Array<Packages?> = arrayOfNulls(size)
    }
}

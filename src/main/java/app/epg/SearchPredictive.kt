/*
 * Bundles a nullable list of arbitrary Parcelable contents with a Talents value and parcels both.
 * The list goes first as a presence marker, a count and each element via writeParcelable, then the
 * talents inline. Reading mirrors that order and loads each element's class through this class's
 * class loader.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class SearchPredictive(
    var contents: MutableList<Parcelable?>?,
    var talents: Talents
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A 0 marker stands for a null list and 1 for a present one, so an empty list (marker 1, count
     * 0) and a null list stay distinct after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            val items = contents
            if (items == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(items.size)
                for (parcelable in items) {
                    writeParcelable(parcelable, flags)
                }
            }
            talents.writeToParcel(this, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchPredictive) return false

        if (contents != other.contents) return false
        if (talents != other.talents) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contents?.hashCode() ?: 0
        result = 31 * result + talents.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchPredictive(contents=$contents, talents=$talents)"
    }

    companion object CREATOR: Parcelable.Creator<SearchPredictive> {
        override fun createFromParcel(parcel: Parcel): SearchPredictive {
            return parcel.run {
                SearchPredictive(
                        contents = if (readInt() == 0) null else {
                            val size = readInt()
                            val list = ArrayList<Parcelable?>(size)
                            for (i in 0 until size) {
                                // readParcelable uses the class name written by writeParcelable to
                                // find each element's creator; null elements come back as null.
                                list.add(readParcelable<Parcelable>(SearchPredictive::class.java.classLoader))
                            }
                            list
                        },
                        talents = Talents.CREATOR.createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<SearchPredictive?> = arrayOfNulls(size)
    }
}

/*
 * Groups two talent lists, GraceTalent entries and Talent entries, and parcels them; either list
 * may be null. Each list is written as a presence flag, then its size, then every element through
 * that element's own writeToParcel. TalentsCreator reads the first block in full before the
 * second, so the two blocks must keep the same order on both sides.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable

data class Talents(
    var graceNoteTalents: List<GraceTalent>? = null,
    var talents: List<Talent>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (graceNoteTalents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because a var property is not smart-cast by the null check above.
            parcel.writeInt(graceNoteTalents!!.size)
            for (graceNoteTalent in graceNoteTalents!!) {
                graceNoteTalent.writeToParcel(parcel, flags)
            }
        }
        if (talents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(talents!!.size)
            for (talent in talents!!) {
                talent.writeToParcel(parcel, flags)
            }
        }
    }

    class TalentsCreator : Parcelable.Creator<Talents> {
        override fun createFromParcel(parcel: Parcel): Talents {
            var graceNoteTalents: ArrayList<GraceTalent>?
            var talents: ArrayList<Talent>? = null
            // Flag 0 leaves the list null. An empty list was written as flag 1 and size 0, and it
            // is rebuilt as empty.
            if (parcel.readInt() == 0) {
                graceNoteTalents = null
            } else {
                val graceSize = parcel.readInt()
                graceNoteTalents = ArrayList(graceSize)
                var graceIndex = 0
                while (graceIndex != graceSize) {
                    // Each GraceTalent reads its own strings, string list and roles from the
                    // parcel, so the next read starts right after it.
                    graceNoteTalents.add(GraceTalent.CREATOR.createFromParcel(parcel))
                    graceIndex++
                }
            }
            if (parcel.readInt() != 0) {
                val talentSize = parcel.readInt()
                talents = ArrayList<Talent>(talentSize)
                var talentIndex = 0
                while (talentIndex != talentSize) {
                    talents.add(Talent.CREATOR.createFromParcel(parcel))
                    talentIndex++
                }
            }
            return Talents(graceNoteTalents, talents)
        }

        override fun newArray(size: Int): Array<Talents?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Talents> = TalentsCreator()
    }
}

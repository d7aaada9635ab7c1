/*
 * Holds two optional pre-roll and post-roll flags read from the JSON keys in the annotations, and
 * makes them a Parcelable. writeToParcel and the private Parcel constructor must stay in step:
 * each flag is a presence int followed, when present, by its value int, and CREATOR reads them
 * back in that order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AdRolls(
    @field:SerializedName("pre_roll")
    private val preRoll: Boolean?,

    @field:SerializedName("post_roll")
    private val postRoll: Boolean?
) : Parcelable {

    /**
     * Encoding per flag: null writes [0], true writes [1, 1] and false writes [1, 0]. The private
     * constructor relies on exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (preRoll == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (preRoll) 1 else 0)
            }
            if (postRoll == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (postRoll) 1 else 0)
            }
        }
    }

    override fun describeContents(): Int = 0

    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRolls) return false

        if (preRoll != other.preRoll) return false
        if (postRoll != other.postRoll) return false

        return true
    }

    /**
     * Null flags hash to 0, and Boolean true and false hash to 1231 and 1237, so (true, false)
     * gives 1231 * 31 + 1237 = 39398.
     */
    override fun hashCode(): Int {
        var result = preRoll?.hashCode() ?: 0
        result = 31 * result + (postRoll?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Rolls(preRoll=$preRoll, postRoll=$postRoll)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdRolls> = object : Parcelable.Creator<AdRolls> {
            override fun createFromParcel(source: Parcel): AdRolls? = AdRolls(source)
            override fun newArray(size: Int): Array<AdRolls?> = arrayOfNulls(size)
        }
    }
}

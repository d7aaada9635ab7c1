/*
 * Holds a user's experience flags as Gson reads them and carries them through an Android Parcel.
 * writeToParcel and ExperienceCreator must stay in step. The order is three nullable flags, each
 * written as a marker int followed by a value int, and then the type string. Changing the order or
 * the count on one side shifts every later read on the other.
 */
package app.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Experience(
    @SerializedName("freemium")
    private val freemium: Boolean?,
    @SerializedName("premium")
    private val premium: Boolean?,
    @SerializedName("logged")
    val logged: Boolean?,
    @SerializedName("type")
    val type: String?
) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable flag is written as a presence marker followed by its value.
        if (freemium == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (freemium) 1 else 0)
        }
        // For example, premium = false writes 1 then 0, while premium = null writes only 0.
        if (premium == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (premium) 1 else 0)
        }
        if (logged == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (logged) 1 else 0)
        }
        parcel.writeString(type)
    }
    class ExperienceCreator : Parcelable.Creator<Experience> {
        override fun createFromParcel(parcel: Parcel): Experience {
            // Reads in the same order as writeToParcel. A marker of 0 gives null and reads no
            // value int, and any nonzero value reads as true.
            return Experience(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<Experience?> = arrayOfNulls(size)
    }
    override fun describeContents() = 0
    companion object {@JvmField val CREATOR = ExperienceCreator()}
}

/*
 * Holds one role, an id and a name mapped from the JSON keys "ID" and "NOMBRE", and parcels it as
 * two strings. GraceTalent and Talent call its writeToParcel and Role.CREATOR directly for each
 * role they hold.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Role(
    @SerializedName("ID")
    var id: String?,

    @SerializedName("NOMBRE")
    var roleName: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(roleName)
    }

    class RoleCreator : Parcelable.Creator<Role> {
        /**
         * Reads the strings in the order writeToParcel wrote them, so the first becomes the id and
         * the second the name.
         */
        override fun createFromParcel(parcel: Parcel): Role {
            return Role(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Role?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Role> = RoleCreator()
    }
}

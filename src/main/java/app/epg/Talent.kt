/*
 * Holds a simpler talent record, with a numeric id, one name and roles, read from JSON and
 * parcelled. Each nullable non-string field gets a leading int flag, 0 for null and 1 for present,
 * and TalentCreator reads the fields back in the same order. Roles follow their count and are
 * written through Role's own parcel methods.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Talent(
    @SerializedName("id")
    var id: Int?,

    @SerializedName("name")
    var name: String?,

    @SerializedName("search_roles")
    val roles: List<Role>?
) : Parcelable {

    /**
     * Same rule as GraceTalent.roleName: only the first role is checked, and "" is returned when
     * that role or its name is missing.
     */
    val roleName: String
        get() = if (roles?.firstOrNull()?.roleName != null) roles[0].roleName as String else ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no nullable int, so the flag tells the reader whether a value follows: id 7
        // writes 1 then 7, and null writes only 0.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(name)
        if (roles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roles.size)
            for (role in roles) {
                role.writeToParcel(parcel, flags)
            }
        }
    }

    class TalentCreator : Parcelable.Creator<Talent> {
        override fun createFromParcel(parcel: Parcel): Talent {
            val hasId = parcel.readInt()
            // The id is read only when the flag is nonzero, matching the write side, so that
            // readString starts at the name.
            val id = if (hasId == 0) null else parcel.readInt()
            val name = parcel.readString()
            var roles: ArrayList<Role>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                roles = ArrayList<Role>(size)
                var index = 0
                while (index != size) {
                    roles.add(Role.CREATOR.createFromParcel(parcel))
                    index++
                }
            }
            return Talent(id, name, roles)
        }

        override fun newArray(size: Int): Array<Talent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Talent> = TalentCreator()
    }
}

/*
 * Holds one talent record read from JSON through Gson's serialized names and passes it between
 * Android components as a Parcelable. writeToParcel and GraceTalentCreator.createFromParcel must
 * handle the fields in the same order. The role list is written as a presence flag, then a count,
 * then each role through Role's own parcel methods.
 */
package app.epg

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GraceTalent(
    @SerializedName("id")
    var id: String?,

    @SerializedName("first_name")
    var firstName: String?,

    @SerializedName("last_name")
    var lastName: String?,

    @SerializedName("image")
    val imageUrl: String?,

    @SerializedName("internal_ids")
    val internalIds: List<String>?,

    @SerializedName("search_roles")
    val roles: List<Role>?

) : Parcelable {

    /**
     * Gives the first role's name, or "" when the list is null or empty or the first role has no
     * name. Only index 0 is checked: roles [Role("1", null), Role("2", "Actor")] give "".
     */
    val roleName: String
        get() = if (roles?.firstOrNull()?.roleName != null) roles[0].roleName as String else ""

    /**
     * With no last name only firstName is used, so no trailing space is added: "A" and "B" give "A
     * B", while "A" and null give "A".
     */
    val fullName: String
        get() = if (lastName != null) "$firstName $lastName" else "$firstName"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(imageUrl)
        // A null list is written with its own marker, and createStringArrayList reads that marker
        // back as null.
        parcel.writeStringList(internalIds)
        // Flag 0 means null roles. Flag 1 is followed by the size and the roles, so an empty list
        // writes 1 then 0 and is read back as an empty list, not null.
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

    class GraceTalentCreator : Parcelable.Creator<GraceTalent> {
        override fun createFromParcel(parcel: Parcel): GraceTalent {
            val id = parcel.readString()
            val firstName = parcel.readString()
            val lastName = parcel.readString()
            val imageUrl = parcel.readString()
            val internalIds = parcel.createStringArrayList()
            var roles: ArrayList<Role>? = null
            // Mirrors writeToParcel: a nonzero flag, then the count, then that many Role records
            // in sequence.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                roles = ArrayList<Role>(size)
                var index = 0
                while (index != size) {
                    roles.add(Role.CREATOR.createFromParcel(parcel))
                    index++
                }
            }
            return GraceTalent(id, firstName, lastName, imageUrl, internalIds, roles)
        }

        override fun newArray(size: Int): Array<GraceTalent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GraceTalent> = GraceTalentCreator()
    }
}

/*
 * Describes one cast role with its id, its name and an optional list of talents, exposed through
 * getters and written to a Parcel. The talents list is parcelled as a flag, 0 for null or 1 for
 * present, then the count and each talent. GracenoteCastCreator reads them back in that order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GracenoteCast(
    @SerializedName("role_id")
    private val roleId: String,
    @SerializedName("role_name")
    private val roleName: String,
    @SerializedName("talents")
    private val talents: MutableList<GracenoteTalent>?
): Parcelable {

    fun getRoleId(): String {
        return roleId
    }

    fun getRoleName(): String {
        return roleName
    }

    fun getTalents(): MutableList<GracenoteTalent>? {
        return talents
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(roleId)
            writeString(roleName)
            // The flag keeps a null list distinct from an empty one, which reads back as flag 1
            // with size 0.
            if (talents == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(talents.size)
                talents.forEach {
                    it.writeToParcel(this, flags)
                }
            }
        }

    }

    class GracenoteCastCreator : Parcelable.Creator<GracenoteCast> {
        override fun createFromParcel(parcel: Parcel): GracenoteCast {
            val rId = parcel.readString()
            val rName = parcel.readString()
            val talent = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<GracenoteTalent>(size)
                for (i in 0 until size) {
                    list.add(GracenoteTalent.CREATOR.createFromParcel(parcel))
                }
                list
            }

            // The role id and name must read back non-null; a null read throws here.
            return GracenoteCast(rId!!, rName!!, talent)
        }

        override fun newArray(size: Int): Array<GracenoteCast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GracenoteCast> = GracenoteCastCreator()
    }
}

/*
 * Describes a role by id, name, a private description and optional talents, filled from the JSON
 * keys in the annotations, and makes it a Parcelable. The nested Talents object is written inline
 * into the same Parcel, so the write order here and the read order in the private constructor must
 * match field by field.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Role(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("name") val name: String,
    @field:SerializedName("desc") private val description: String,
    @field:SerializedName("talents") val talents: Talents?
) : Parcelable {

    /**
     * Three strings come first, then a presence int. The Talents payload follows only when that
     * int is 1, and Talents writes it itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeString(description)
            if (talents == null) writeInt(0) else {
                writeInt(1)
                talents.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Each readString result is asserted non-null, so a Parcel holding a null string at one of
     * these positions throws NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else Talents.CREATOR.createFromParcel(parcel)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Role) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (talents != other.talents) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (talents?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Role(id=$id, name=$name, description=$description, talents=$talents)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Role> = object : Parcelable.Creator<Role> {
            override fun createFromParcel(source: Parcel): Role = Role(source)
            override fun newArray(size: Int): Array<Role?> = arrayOfNulls(size)
        }
    }
}

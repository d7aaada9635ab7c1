/*
 * Holds an id, name and description parsed from JSON by Gson and passes them between Android
 * components as a Parcelable.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContentRoles(
    @SerializedName(value = "id") val id: String?,
    @SerializedName(value = "name") val name: String?,
    @SerializedName(value = "desc") val description: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContentRoles> {
        override fun createFromParcel(parcel: Parcel): ContentRoles {
            return ContentRoles(parcel)
        }

        override fun newArray(size: Int): Array<ContentRoles?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the strings back in the exact order writeToParcel wrote them, id then name then
     * description, or the fields would swap; a null string written comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString(),
        name = parcel.readString(),
        description = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
    }
}

/*
 * Holds a genre's id, name and description, which Gson fills from the id, name and desc keys, and
 * moves them across a Parcel as three nullable strings.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContentGeneres(
    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("desc")
    val description: String?
) : Parcelable {
    /**
     * The read order here must match writeToParcel: id, name, then description. Swapping the order
     * on one side mixes up the values without any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContentGeneres> {
        override fun createFromParcel(parcel: Parcel): ContentGeneres = ContentGeneres(parcel)
        override fun newArray(size: Int): Array<ContentGeneres?> = arrayOfNulls(size)
    }

}

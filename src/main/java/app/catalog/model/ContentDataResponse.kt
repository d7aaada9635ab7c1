/*
 * Wraps an optional group from a JSON response and copies it through an Android Parcel, writing a
 * flag first and then the group's own fields.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContentDataResponse(
    @SerializedName("group")
    val group: Group?
) : Parcelable {
    // A presence flag (0 or 1) precedes the optional group.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Group.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the flag the parcel constructor reads first; a null group writes only 0, so
        // reading consumes nothing more for it.
        if (group == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            group.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDataResponse> {
        override fun createFromParcel(parcel: Parcel): ContentDataResponse {
            return ContentDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<ContentDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}

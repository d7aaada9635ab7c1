/*
 * Groups four optional parts of a JSON record (genres, roles, format and media) and parcels them
 * one after another. Each part's flag and fields are read back in exactly the order they were
 * written.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExtendedCommon(
    @SerializedName("genres")
    val genres: Genres?,
    @SerializedName("roles")
    val roles: Roles?,
    @SerializedName("format")
    val format: Format?,
    @SerializedName("media")
    val media: Media?
) : Parcelable {
    // Each optional value is preceded by a presence flag (0 or 1).
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Genres.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Roles.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Format.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) Media.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * Order here must match the constructor's: genres, roles, format, media. Example: only format
     * set writes 0, 0, 1, the format's fields, then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (genres == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            genres.writeToParcel(parcel, flags)
        }
        if (roles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            roles.writeToParcel(parcel, flags)
        }
        if (format == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            format.writeToParcel(parcel, flags)
        }
        // Media comes last; the constructor tests its flag with != 0, which accepts the 1 written
        // here just as the == 0 checks do for the others.
        if (media == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            media.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtendedCommon> {
        override fun createFromParcel(parcel: Parcel): ExtendedCommon {
            return ExtendedCommon(parcel)
        }

        override fun newArray(size: Int): Array<ExtendedCommon?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds an error's code, detail and source as parsed by Gson, with mutable fields, and parcels
 * them as three strings in declaration order.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OffersError(
    @SerializedName(value = "code") var code: String?,
    @SerializedName(value = "detail") var detail: String?,
    @SerializedName(value = "source") var source: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OffersError> {
        override fun createFromParcel(parcel: Parcel): OffersError {
            return OffersError(parcel)
        }

        override fun newArray(size: Int): Array<OffersError?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The no-argument constructor builds an error with every field null; the fields can be set
     * later because they are var properties.
     */
    constructor() : this(
        code = null,
        detail = null,
        source = null
    )

    /**
     * Must read code, detail and source in the same order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this(
        code = parcel.readString(),
        detail = parcel.readString(),
        source = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(detail)
        parcel.writeString(source)
    }
}

/*
 * Holds an error's type, message text and code as nullable strings, mapped by Gson and Parcelable.
 * Any field missing from the JSON stays null, and nulls survive the Parcel round trip.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ErrorData(
    @SerializedName("type")
    private val type: String?,
    @SerializedName("error")
    private val errorMsg: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("messsage")
    private val message: String?
) : Parcelable {
    /**
     * The order type, errorMsg, code, message must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(errorMsg)
        parcel.writeString(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorData> {
        override fun createFromParcel(parcel: Parcel): ErrorData {
            // readString gives back null for strings written as null, so no assertion is needed.
            return ErrorData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ErrorData?> {
            return arrayOfNulls(size)
        }
    }
}

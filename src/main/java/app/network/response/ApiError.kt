/*
 * Holds an API error's message, code and exception text, mapped from JSON by the Gson field names
 * and able to round-trip through a Parcel. writeToParcel and createFromParcel must agree on the
 * order message, code, exception.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiError(
    @SerializedName("message")
    private val message: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("exception")
    private val exception: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(code)
        parcel.writeString(exception)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Overridden so the private message and exception fields show up in logs.
     */
    override fun toString(): String {
        return "Error(message=$message, code=$code, exception=$exception)"
    }

    companion object CREATOR : Parcelable.Creator<ApiError> {
        override fun createFromParcel(parcel: Parcel): ApiError {
            // Reads in write order; each !! throws NullPointerException if that string was written
            // as null.
            return ApiError(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ApiError?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models an error envelope with a raw response value, an optional status and msg, and a nested
 * Errors object; it is Gson-mapped and Parcelable. Errors is written inline rather than as a
 * Parcelable reference.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("response")
    val response: Any?,
    @SerializedName("status")
    private val status: Int?,
    @SerializedName("msg")
    private val msg: String?,
    @SerializedName("errors")
    val errors: Errors
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(response)
        // Nullable status: a presence flag, then the value.
        if (status == null) {
            parcel.writeInt(0)
        } else {
            // Example: status 404 writes 1 then 404, while null writes only 0.
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(msg)
        // Because Errors is written inline, createFromParcel must call Errors.createFromParcel at
        // this same position.
        errors.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorResponse> {
        override fun createFromParcel(parcel: Parcel): ErrorResponse {
            // takeUnless turns a 0 flag into null; otherwise the next int is read as status.
            return ErrorResponse(
                parcel.readValue(ErrorResponse::class.java.classLoader),
                parcel.readInt().takeUnless { it == 0 }?.let { parcel.readInt() },
                parcel.readString(),
                Errors.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ErrorResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps a response's untyped data and errors values, as Gson leaves them, and carries both through
 * a Parcel with writeValue and readValue.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataResponse(
    @SerializedName("data")
    val data: Any?,
    @SerializedName("errors")
    var errors: Any?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each value with its type, so maps, lists, strings and numbers from Gson
        // can be written.
        parcel.writeValue(data)
        parcel.writeValue(errors)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataResponse> {
        override fun createFromParcel(parcel: Parcel): DataResponse {
            // Reads data then errors, in write order, using this class's loader for any nested
            // Parcelables.
            return DataResponse(
                parcel.readValue(DataResponse::class.java.classLoader),
                parcel.readValue(DataResponse::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<DataResponse?> {
            return arrayOfNulls(size)
        }
    }
}

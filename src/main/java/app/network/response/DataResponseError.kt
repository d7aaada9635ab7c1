/*
 * Describes one error entry: a loosely typed code plus optional detail, source, message and type
 * strings, Gson-mapped and Parcelable. code is a mutable Any? because DataResponseListError.parse
 * replaces an array or other value with its string form.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataResponseError(
    @SerializedName("code")
    var code: Any?,
    @SerializedName("detail")
    private val detail: String?,
    @SerializedName("source")
    private val source: String?,
    @SerializedName("message")
    private val message: String?,
    @SerializedName("type")
    private val type: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // code goes through writeValue since it may hold any JSON-derived value; the strings
        // follow in declaration order.
        parcel.writeValue(code)
        parcel.writeString(detail)
        parcel.writeString(source)
        parcel.writeString(message)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataResponseError> {
        override fun createFromParcel(parcel: Parcel): DataResponseError {
            // Reads must mirror writeToParcel's order; null strings stay null here rather than
            // being asserted.
            return DataResponseError(
                parcel.readValue(DataResponseError::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DataResponseError?> {
            return arrayOfNulls(size)
        }
    }
}

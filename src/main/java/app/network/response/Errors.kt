/*
 * Holds an error's type, code and untyped error payload, mapped by Gson and Parcelable; all three
 * are declared non-null.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Errors(
    @SerializedName("type")
    private val type: String,
    @SerializedName("error")
    val error: Any,
    @SerializedName("code")
    val code: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // error may be any value, so it goes through writeValue and readValue.
        parcel.writeValue(error)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Errors> {
        override fun createFromParcel(parcel: Parcel): Errors {
            // Each !! throws NullPointerException if the parcel holds a null where a value was
            // expected.
            return Errors(
                parcel.readString()!!,
                parcel.readValue(Errors::class.java.classLoader)!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Errors?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Response2 models an API reply with an untyped payload, a status, a message, optional Errors and
 * optional LastTouch, and can be parcelled. writeToParcel and ResponseCreator must list the fields
 * in the same order because a Parcel stores no field names.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import app.userdata.LastTouch
import com.google.gson.annotations.SerializedName

data class Response2(
        @SerializedName("response") val response: Any?,
        @SerializedName("status") val status: Int,
        @SerializedName("msg") val message: String,
        @SerializedName("errors") val errors: Errors?,
        @SerializedName("lasttouch") val lastTouch: LastTouch?) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun toString(): String =
            "Response(response=$response, status=$status, msg=$message, errors=$errors, lastTouch=$lastTouch)"
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeValue tags the value with its type, so the untyped response must be a kind that
        // Parcel.writeValue supports or this call throws.
        out.writeValue(response)
        out.writeInt(status)
        out.writeString(message)
        // Each optional nested object is preceded by a 0/1 flag; a reply with errors null and
        // lastTouch present writes 0, then 1 and the LastTouch data.
        if (errors == null) out.writeInt(0) else {
            out.writeInt(1)
            errors.writeToParcel(out, flags)
        }
        if (lastTouch == null) out.writeInt(0) else {
            out.writeInt(1)
            lastTouch.writeToParcel(out, flags)
        }
    }
    
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Response2> = ResponseCreator()
    }
    
    class ResponseCreator : Parcelable.Creator<Response2> {
        override fun createFromParcel(parcel: Parcel): Response2 = Response2(
                parcel.readValue(Response2::class.java.classLoader),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Errors.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else LastTouch.CREATOR.createFromParcel(parcel)
        )
        
        override fun newArray(size: Int): Array<Response2?> = arrayOfNulls(size)
    }
}

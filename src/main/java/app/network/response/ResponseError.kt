/*
 * ResponseError is a parcelable API error reply with an untyped payload, a status, a message and a
 * list of ApiError. Its writer puts the payload, status and message first, then the list size and
 * each ApiError, and ResponseErrorCreator reads them back in that order.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResponseError(
        @SerializedName("response") val response: Any?,
        @SerializedName("status") val status: Int,
        @SerializedName("msg") val message: String,
        @SerializedName("errors") val errors: ArrayList<ApiError>) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun toString(): String =
            "ResponseError(response=$response, status=$status, msg=$message, errors=$errors)"
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeValue(response)
        out.writeInt(status)
        out.writeString(message)
        out.writeInt(errors.size)
        for (seq in errors)
            seq.writeToParcel(out, flags)
    }
    
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseError> = ResponseErrorCreator()
    }
    
    class ResponseErrorCreator : Parcelable.Creator<ResponseError> {
        override fun createFromParcel(parcel: Parcel): ResponseError {
            val response = parcel.readValue(ResponseError::class.java.classLoader)
            val status = parcel.readInt()
            // message is read with !!, so a null string in that slot throws.
            val message = parcel.readString()!!
            val size = parcel.readInt()
            // The list is presized to the count just read; with a count of 0 the repeat block does
            // nothing and errors stays empty.
            val errors = ArrayList<ApiError>(size)
            repeat(size) { errors.add(ApiError.CREATOR.createFromParcel(parcel)) }
            return ResponseError(response, status, message, errors)
        }
        
        override fun newArray(size: Int): Array<ResponseError?> = arrayOfNulls(size)
    }
}

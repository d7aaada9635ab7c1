/*
 * NewErrorResponse holds a status code and a list of ErrorData and is made Parcelable by hand. The
 * list is written as a count followed by each element, and the creator reads the count first and
 * then exactly that many elements.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewErrorResponse(
        @SerializedName("status") val status: Int,
        @SerializedName("errors") val errors: ArrayList<ErrorData>) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(status)
        // The size must come before the elements so the reader knows how many ErrorData records to
        // pull; two errors write 2, then both records.
        out.writeInt(errors.size)
        for (seq in errors)
            seq.writeToParcel(out, flags)
    }
    
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewErrorResponse> = NewErrorResponseCreator()
    }
    
    class NewErrorResponseCreator : Parcelable.Creator<NewErrorResponse> {
        override fun createFromParcel(parcel: Parcel): NewErrorResponse {
            val status = parcel.readInt()
            val size = parcel.readInt()
            val errors = ArrayList<ErrorData>(size)
            repeat(size) { errors.add(ErrorData.CREATOR.createFromParcel(parcel)) }
            return NewErrorResponse(status, errors)
        }
        
        override fun newArray(size: Int): Array<NewErrorResponse?> = arrayOfNulls(size)
    }
}

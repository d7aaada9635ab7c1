/*
 * Wraps a single progress integer from the "progress" JSON key and parcels it as one int.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LastProgress(
    @SerializedName("progress")
    val progress: Int
) : Parcelable {
    class LastProgressCreator : Parcelable.Creator<LastProgress> {
        override fun createFromParcel(parcel: Parcel) = LastProgress(
            progress = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<LastProgress>(size)
    }

    /**
     * Replaces the data-class default text, so a value of 42 prints as "Last(progress=42)" instead
     * of starting with the class name.
     */
    override fun toString() = "Last(progress=$progress)"

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(progress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastProgress> = LastProgressCreator()
    }
}

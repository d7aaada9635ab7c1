/*
 * Pairs a required identifier with a required description and carries them through a Parcel as two
 * strings in declaration order; equality and hashing cover both fields.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * originalId is private, so outside this class it shows up only through equals, hashCode and
 * toString.
 */
class Original(
    @SerializedName("id")
    private val originalId: String,

    @SerializedName("desc")
    val description: String

) : Parcelable {
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Original) {
            return false
        }
        if (originalId != other.originalId) {
            return false
        }
        if (description != other.description) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = originalId.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "Original(id=$originalId, description=$description)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalId)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Original> = object : Parcelable.Creator<Original> {
            // The two strings are read in the order writeToParcel wrote them, and !! asserts that
            // neither is null. Swapping the order on either side would silently swap the values.
            override fun createFromParcel(parcel: Parcel) = Original(
                originalId = parcel.readString()!!,
                description = parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Original>(size)
        }
    }
}

/*
 * Represents a content rating with an id, a code and a description, all required, and makes it
 * Parcelable as three strings in that order. Media writes a Rating inline and rebuilds it with
 * Rating.CREATOR, so this layout is part of Media's parcel format too.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only ratingId is public; code and description are visible outside the class only through equals,
 * hashCode and toString.
 */
class Rating(
    @SerializedName("id")
    val ratingId: String,

    @SerializedName("code")
    private val code: String,

    @SerializedName("desc")
    private val description: String
) : Parcelable {
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Rating) {
            return false
        }
        if (ratingId != other.ratingId) {
            return false
        }
        if (code != other.code) {
            return false
        }
        if (description != other.description) {
            return false
        }
        return true
    }

    /**
     * The hash folds the three fields in equals order: the ratingId hash times 961, plus the code
     * hash times 31, plus the description hash.
     */
    override fun hashCode(): Int {
        var result = ratingId.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "Rating(id=$ratingId, code=$code, description=$description)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ratingId)
        dest.writeString(code)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rating> = object : Parcelable.Creator<Rating> {
            // Each readString is asserted non-null with !!, matching the non-nullable properties,
            // and the order must follow writeToParcel.
            override fun createFromParcel(parcel: Parcel) = Rating(
                ratingId = parcel.readString()!!,
                code = parcel.readString()!!,
                description = parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Rating>(size)
        }
    }
}

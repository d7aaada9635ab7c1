/*
 * Describes a series by id, title and three image strings read from the JSON keys in the
 * annotations, and makes it a Parcelable. Equality, hashing and the Parcel layout each cover the
 * same five fields in the same order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Series(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("title") val title: String,
    @field:SerializedName("image_large") private val imageLarge: String,
    @field:SerializedName("image_still") private val imageStill: String,
    @field:SerializedName("image_base_horizontal") private val imageBaseHorizontal: String,
) : Parcelable {

    /**
     * The order here is the Parcel layout: id, title, imageLarge, imageStill, imageBaseHorizontal.
     * Every value is a String, so reordering without changing the private constructor swaps fields
     * without any error.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(title)
            writeString(imageLarge)
            writeString(imageStill)
            writeString(imageBaseHorizontal)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Reads the strings back in write order. Each non-null assertion throws if the Parcel holds a
     * null at that position.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Image strings count too, so two series with the same id but different images are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Series) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (imageLarge != other.imageLarge) return false
        if (imageStill != other.imageStill) return false
        if (imageBaseHorizontal != other.imageBaseHorizontal) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + imageLarge.hashCode()
        result = 31 * result + imageStill.hashCode()
        result = 31 * result + imageBaseHorizontal.hashCode()
        return result
    }

    override fun toString(): String {
        return "Serie(id=$id, title=$title, imageLarge=$imageLarge, imageStill=$imageStill, imageBaseHorizontal=$imageBaseHorizontal)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Series> = object : Parcelable.Creator<Series> {
            override fun createFromParcel(source: Parcel): Series = Series(source)
            override fun newArray(size: Int): Array<Series?> = arrayOfNulls(size)
        }
    }
}

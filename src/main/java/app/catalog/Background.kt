/*
 * Holds seven optional image strings that Gson fills from the JSON keys named in the annotations,
 * and lets Android pass the object between components as a Parcelable. writeToParcel emits the
 * seven strings in declaration order, and BackgroundCreator rebuilds an instance by reading them
 * back in that same order, so the two lists must change together. Only aafImage can be read from
 * outside the class.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Background constructor(
    @field:SerializedName("default")
    private val defaultImage: String?,
    @field:SerializedName("124x295")
    private val image124x295: String?,
    @field:SerializedName("135x288")
    private val image135x288: String?,
    @field:SerializedName("165x394")
    private val image165x394: String?,
    @field:SerializedName("230x491")
    private val image230x491: String?,
    @field:SerializedName("248x590")
    private val image248x590: String?,
    @field:SerializedName("aaf")
    val aafImage: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString keeps each value's nullness; inserting, removing or reordering a line
     * here shifts every later field when the parcel is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.defaultImage)
        parcel.writeString(this.image124x295)
        parcel.writeString(this.image135x288)
        parcel.writeString(this.image165x394)
        parcel.writeString(this.image230x491)
        parcel.writeString(this.image248x590)
        parcel.writeString(this.aafImage)
    }

    class BackgroundCreator : Parcelable.Creator<Background> {
        override fun createFromParcel(source: Parcel): Background {
            // The seven readString calls run left to right as constructor arguments, so the first
            // read lands in defaultImage and the last in aafImage.
            return Background(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<Background?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Gives an empty instance with every image null.
     */
    constructor() : this(null, null, null, null, null, null, null)

    companion object {
        // Android finds the creator through a static field named CREATOR; @JvmField turns this
        // property into that static field rather than a getter.
        @JvmField
        val CREATOR: Parcelable.Creator<Background> = BackgroundCreator()
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Background -> false
        defaultImage != other.defaultImage -> false
        image124x295 != other.image124x295 -> false
        image135x288 != other.image135x288 -> false
        image165x394 != other.image165x394 -> false
        image230x491 != other.image230x491 -> false
        image248x590 != other.image248x590 -> false
        aafImage != other.aafImage -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, so an instance with only aafImage set hashes to that string's
        // hashCode, because each earlier 0 stays 0 after multiplying by 31.
        var result = defaultImage?.hashCode() ?: 0
        result = 31 * result + (image124x295?.hashCode() ?: 0)
        result = 31 * result + (image135x288?.hashCode() ?: 0)
        result = 31 * result + (image165x394?.hashCode() ?: 0)
        result = 31 * result + (image230x491?.hashCode() ?: 0)
        result = 31 * result + (image248x590?.hashCode() ?: 0)
        result = 31 * result + (aafImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Background(default=$defaultImage, img124X295=$image124x295, " +
            "img135X288=$image135x288, img165X394=$image165x394, img230X491=$image230x491, " +
            "img248X590=$image248x590, aaf=$aafImage)"
    }
}

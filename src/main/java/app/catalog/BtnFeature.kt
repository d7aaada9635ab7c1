/*
 * Pairs an optional color string with an optional list of Text items, read from JSON by Gson and
 * carried across Android components as a Parcelable. The list goes into the parcel as a presence
 * flag, a size and then each Text in order. BtnFeatureCreator reads the same sequence back, using
 * Text's own creator for each item.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BtnFeature constructor(
    @field:SerializedName("color")
    private val color3: String?,
    @field:SerializedName("texts")
    private val texts: MutableList<Text>?
) : Parcelable {

    constructor() : this(null, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.color3)
        // Nullable list: presence flag, then size and items
        if (this.texts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.texts.size)
            for (item in this.texts)
                item.writeToParcel(parcel, flags)
        }
    }

    class BtnFeatureCreator : Parcelable.Creator<BtnFeature> {
        override fun createFromParcel(source: Parcel): BtnFeature {
            val color = source.readString()
            var list: MutableList<Text>? = null
            // A zero flag leaves list null, so null and empty lists stay distinct through the
            // round trip: null writes 0, while an empty list writes 1 then 0.
            if (source.readInt() != 0) {
                val size = source.readInt()
                // MutableList calls the lambda size times in index order, and each call consumes
                // one Text record; a flag of 1 and a size of 2 read exactly two records.
                list = MutableList(size) {
                    Text.CREATOR.createFromParcel(source)
                }
            }
            return BtnFeature(color, list)
        }

        override fun newArray(size: Int): Array<BtnFeature?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BtnFeature> = BtnFeatureCreator()
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is BtnFeature -> false
        color3 != other.color3 -> false
        texts != other.texts -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = color3?.hashCode() ?: 0
        result = 31 * result + (texts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BtnFeature(color=$color3, texts=$texts)"
    }

    /**
     * Returns the stored list itself, so changes made through it also change what equals, hashCode
     * and toString report.
     */
    val texts2: MutableList<Text>?
        get() = texts
}

/*
 * Holds an optional color and an optional list of Text items for a subscription button, filled by
 * Gson from the color and texts keys and sent across components as a Parcelable. writeToParcel and
 * BtnSubscriptionCreator share one layout: the color string first, then a list presence flag, the
 * size and each Text. Any change on one side must be made on the other.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BtnSubscription constructor(
    @field:SerializedName("color")
    private val color2: String?,
    @field:SerializedName("texts")
    private val texts: MutableList<Text>?
) : Parcelable {

    constructor() : this(null, null)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.color2)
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

    class BtnSubscriptionCreator : Parcelable.Creator<BtnSubscription> {
        override fun createFromParcel(source: Parcel): BtnSubscription {
            val color = source.readString()
            var list: MutableList<Text>? = null
            // Size and items are present in the parcel only when the writer emitted a nonzero
            // flag; reading a size without this check would consume bytes that belong to whatever
            // follows.
            if (source.readInt() != 0) {
                val size = source.readInt()
                list = MutableList(size) {
                    Text.CREATOR.createFromParcel(source)
                }
            }
            return BtnSubscription(color, list)
        }

        override fun newArray(size: Int): Array<BtnSubscription?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BtnSubscription> = BtnSubscriptionCreator()
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is BtnSubscription -> false
        color2 != other.color2 -> false
        texts != other.texts -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = color2?.hashCode() ?: 0
        result = 31 * result + (texts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BtnSuscription(color=$color2, texts=$texts)"
    }

    val color: String?
        get() = color2

    /**
     * color and texts2 are the only outside view of the two private fields, and texts2 hands out
     * the stored mutable list rather than a copy.
     */
    val texts2: MutableList<Text>?
        get() = texts
}

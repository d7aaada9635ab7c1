/*
 * Models one offer from JSON: a product type and id, plus optional price, assets, translation and
 * links objects, all parceled as a unit. Each nested object is preceded by a 0/1 presence flag.
 * The reader decodes Price, Translation and Links through their CREATOR objects, and Assets
 * through parcelableCreator from kotlinx.parcelize. The companion also turns a list of Text items
 * into styled HTML.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.Spanned
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class Offer(
    @SerializedName(value = "producttype")
    val productType: String?,
    @SerializedName(value = "product_id")
    val productId: String?,
    @SerializedName(value = "price")
    val price: Price?,
    @SerializedName(value = "assets")
    val assets: Assets?,
    @SerializedName(value = "translation")
    val translation: Translation?,
    @SerializedName(value = "_links")
    val links: Links?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Offer> {
        override fun createFromParcel(parcel: Parcel): Offer {
            return Offer(parcel)
        }

        override fun newArray(size: Int): Array<Offer?> {
            return arrayOfNulls(size)
        }

        /**
         * Skips items whose text is null or blank, wraps items that have a color in a font tag,
         * and adds <br> after every kept item except the last index. For items A (red) and B (no
         * color) the markup is <font color="red">A</font><br>B.
         */
        fun toSpannedHtml(itemList: List<Text>): Spanned {
            var builder = StringBuilder()
            itemList.forEachIndexed { index, it ->
                if (it.text?.isBlank() == false) {
                    it.color?.let { color -> builder.append("<font color=\"$color\">") }
                    builder.append(it.text)
                    it.color?.let { builder.append("</font>") }
                    if (index < itemList.size - 1) {
                        builder.append("<br>")
                    }
                }
            }
            // Html.fromHtml parses the built markup into a Spanned that text views can show with
            // the font colors applied.
            return Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY)
        }
    }

    constructor() : this(
        productType = null,
        productId = null,
        price = null,
        assets = null,
        translation = null,
        links = null
    )

    /**
     * Flags and values must be read in the same order writeToParcel writes them: the two strings,
     * then price, assets, translation and links.
     */
    private constructor(parcel: Parcel) : this(
        productType = parcel.readString(),
        productId = parcel.readString(),
        price = if (parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(parcel),
        assets = if (parcel.readInt() == 0) null else parcelableCreator<Assets>().createFromParcel(parcel),
        translation = if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(parcel),
        links = if (parcel.readInt() == 0) null else Links.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productType)
        parcel.writeString(productId)
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            price.writeToParcel(parcel, flags)
        }
        if (assets == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            assets.writeToParcel(parcel, flags)
        }
        if (translation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            translation.writeToParcel(parcel, flags)
        }
        if (links == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            links.writeToParcel(parcel, flags)
        }
    }
}

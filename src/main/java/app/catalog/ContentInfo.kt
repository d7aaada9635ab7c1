/*
 * Gathers a content item's titles, descriptions, three image sizes, duration, year, price and
 * nested ranking, genre and role objects as Gson parses them, and flattens it all into a Parcel.
 * writeToParcel emits eleven strings and then each nested object behind a 0/1 int flag. The Parcel
 * constructor reads that same sequence in the same order. The ranking and genre blocks are written
 * by their own writeToParcel inline, so this layout also depends on theirs.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Duration, year, price and the price display are kept as strings exactly as received, so any
 * numeric use has to parse them first.
 */
data class ContentInfo(
    @SerializedName("contentTitle")
    val contentTitle: String?,

    @SerializedName("contentOriginalTitle")
    val contentOriginalTitle: String?,

    @SerializedName("contentDescription")
    val contentDescription: String?,

    @SerializedName("contentDescriptionExtended")
    val contentDescriptionExtended: String?,

    @SerializedName("contentImageLarge")
    val contentImageLarge: String?,

    @SerializedName("contentImageMedium")
    val contentImageMedium: String?,

    @SerializedName("contentImageSmall")
    val contentImageSmall: String?,

    @SerializedName("contentDuration")
    val contentDuration: String?,

    @SerializedName("contentPublishYear")
    val contentPublishYear: String?,

    @SerializedName("contentPrice")
    val contentPrice: String?,

    @SerializedName("contentPriceDisplay")
    val contentPriceDisplay: String?,

    @SerializedName("contentRanking")
    val contentRanking: ContentRanking?,

    @SerializedName("contentGeneres")
    val contentGeneres: ContentGeneres?,

    @SerializedName("contentRoles")
    val contentRoles: ContentRoles?
) : Parcelable {
    // Nested objects are preceded by a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ContentRanking.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ContentGeneres.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ContentRoles.CREATOR.createFromParcel(parcel),
    )

    /**
     * Writes the eleven strings first, in constructor order, then the three nested objects. Adding
     * a field means changing both this method and the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentTitle)
        parcel.writeString(contentOriginalTitle)
        parcel.writeString(contentDescription)
        parcel.writeString(contentDescriptionExtended)
        parcel.writeString(contentImageLarge)
        parcel.writeString(contentImageMedium)
        parcel.writeString(contentImageSmall)
        parcel.writeString(contentDuration)
        parcel.writeString(contentPublishYear)
        parcel.writeString(contentPrice)
        parcel.writeString(contentPriceDisplay)
        // The flag tells the reader whether to call the nested CREATOR. With ranking null, only a
        // 0 is written, so the next int the reader takes is the genre flag.
        if (contentRanking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contentRanking.writeToParcel(parcel, flags)
        }
        if (contentGeneres == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contentGeneres.writeToParcel(parcel, flags)
        }
        // contentRoles comes last, so its flag and payload close this object's part of the parcel.
        if (contentRoles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contentRoles.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContentInfo> {
        override fun createFromParcel(parcel: Parcel): ContentInfo = ContentInfo(parcel)
        override fun newArray(size: Int): Array<ContentInfo?> = arrayOfNulls(size)
    }
}

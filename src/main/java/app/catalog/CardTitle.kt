/*
 * Turns a catalog item into a parcelable pair of a display title and an image, and adds a
 * translated season and episode prefix when the item belongs to a series. The Parcel constructor
 * reads the title and then the image, in the same order writeToParcel writes them.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import app.catalog.model.Common
import app.config2.SessionRepository

class CardTitle(
    val title: String,
    val image: String
) : Parcelable {
    /**
     * readString()!! throws if the parcel holds a null, so both strings must be non-null when
     * written, which fromContentItem ensures.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(image)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CardTitle> {
        override fun createFromParcel(parcel: Parcel): CardTitle = CardTitle(parcel)
        override fun newArray(size: Int): Array<CardTitle?> = arrayOfNulls(size)

        fun fromContentItem(item: Common?): CardTitle? {
            // A null item gives no CardTitle at all, not one with empty fields.
            val context = item ?: return null

            val sdk = SessionRepository.getInstance().getSdk()

            // The prefix is built only when media.serie is present. For example, with labels
            // translating to "T" and "Ep", season 2, episode 5 and title "Pilot", the result is "T
            // 2 | Ep 5: Pilot". A missing season or episode number appears as the text null.
            val title =
                context.extendedCommon?.media?.serie?.run {
                    val seasonTitle = sdk.translate("vcard_access_abbreviationSeason_label")
                    val seasonNum = context.extendedCommon?.media?.serieSeason?.number
                    val episodeTitle = sdk.translate("episode")
                    val episodeNum = context.extendedCommon?.media?.episode?.number

                    "$seasonTitle $seasonNum | $episodeTitle $episodeNum: ${context.title}"
                }
                ?: context.title

            // A null title or vertical image becomes an empty string, which keeps the non-null
            // constructor and the parcel reader's !! valid.
            return CardTitle(title.orEmpty(), context.imageBaseVertical.orEmpty())
        }
    }

}

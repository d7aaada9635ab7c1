/*
 * Keeps view count, vote count and average vote as strings from the views_count, votes_count and
 * average_votes keys, and writes them into a Parcel as three strings.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContentRanking(
    @SerializedName("views_count")
    val viewsCount: String?,

    @SerializedName("votes_count")
    val votesCount: String?,

    @SerializedName("average_votes")
    val averageVotes: String?
) : Parcelable {
    /**
     * Reads views, then votes, then average, matching writeToParcel. ContentInfo reads this block
     * inline right after its flag, so the three-string layout must stay fixed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewsCount)
        parcel.writeString(votesCount)
        parcel.writeString(averageVotes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContentRanking> {
        override fun createFromParcel(parcel: Parcel): ContentRanking = ContentRanking(parcel)
        override fun newArray(size: Int): Array<ContentRanking?> = arrayOfNulls(size)
    }

}

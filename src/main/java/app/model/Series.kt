/*
 * Holds a series with its seasons, mapped from JSON by Gson and passed between Android components
 * as a Parcelable that nests each Season's own parcel format. Only title may be null: the parcel
 * constructor reads the other seven strings with !!, then reads the seasons as a count followed by
 * that many Season records. findSeasonById picks one season out of the list by id. equals and
 * hashCode use all nine fields.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Series(
    @SerializedName("id")
    private val id: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("title_original")
    private val titleOriginal: String,
    @SerializedName("description")
    private val description: String,
    @SerializedName("season_count")
    private val seasonCount: String,
    @SerializedName("episodes_count")
    private val episodesCount: String,
    @SerializedName("last_season")
    private val lastSeason: String,
    @SerializedName("image_large")
    private val imageLarge: String,
    @SerializedName("seasons")
    val seasons: List<Season>
) : Parcelable {
    /**
     * The field order must match writeToParcel exactly. title is the one string read without !!,
     * so a null title survives the round trip, while a null in any other string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { Season.CREATOR.createFromParcel(parcel) }) {
    }

    /**
     * Returns the first season in list order whose id matches, so with duplicate ids the earlier
     * entry wins. Returns null when nothing matches or the list is empty.
     */
    fun findSeasonById(id: String): Season? {
        seasons.forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(titleOriginal)
        parcel.writeString(description)
        parcel.writeString(seasonCount)
        parcel.writeString(episodesCount)
        parcel.writeString(lastSeason)
        parcel.writeString(imageLarge)
        // Writes the count first, then each season writes itself with the same flags, matching the
        // List read in the parcel constructor.
        parcel.writeInt(seasons.size)
        for (season in seasons) {
            season.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Series> {
        override fun createFromParcel(parcel: Parcel): Series {
            return Series(parcel)
        }

        override fun newArray(size: Int): Array<Series?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Uses the same early-exit comparison as Season; the != on the nullable title handles null on
     * either side.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Series -> false
            id != other.id -> false
            title != other.title -> false
            titleOriginal != other.titleOriginal -> false
            description != other.description -> false
            seasonCount != other.seasonCount -> false
            episodesCount != other.episodesCount -> false
            lastSeason != other.lastSeason -> false
            imageLarge != other.imageLarge -> false
            seasons != other.seasons -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var hash = id.hashCode()
        // A null title adds 0 to the running hash instead of throwing.
        hash = 31 * hash + (title?.hashCode() ?: 0)
        hash = 31 * hash + titleOriginal.hashCode()
        hash = 31 * hash + description.hashCode()
        hash = 31 * hash + seasonCount.hashCode()
        hash = 31 * hash + episodesCount.hashCode()
        hash = 31 * hash + lastSeason.hashCode()
        hash = 31 * hash + imageLarge.hashCode()
        hash = 31 * hash + seasons.hashCode()
        return hash
    }

    override fun toString(): String =
        "Serie(id=$id, title=$title, titleOriginal=$titleOriginal, description=$description, seasonCount=$seasonCount, episodesCount=$episodesCount, lastSeason=$lastSeason, imageLarge=$imageLarge, seasons=$seasons)"
}
